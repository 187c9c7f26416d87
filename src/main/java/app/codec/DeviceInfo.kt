package app.codec

import java.util.UUID

class DeviceInfo(
    val uuid: UUID,
    val scanSettings: ScanSettings,
    val magicInfo: String,
    val position: Int
)
