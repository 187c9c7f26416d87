package app.codec

import com.assaabloy.seos.access.apdu.StatusWord

/**
 * A card answered [statusWord] where it should have answered no error.
 */
class StatusWordException(val statusWord: StatusWord) : Exception(statusWord.name)
