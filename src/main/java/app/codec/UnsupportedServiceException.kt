package app.codec

/**
 * Thrown for a service type without a known service name.
 */
class UnsupportedServiceException(typeName: String) : RuntimeException(typeName)
