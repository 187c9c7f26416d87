package app.codec

class CardEvent(val type: Type) : ReaderEvent {
    enum class Type {
        ENCRYPTION_FAILED,
        DECRYPTION_FAILED
    }
}
