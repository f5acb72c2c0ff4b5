package com.lorranix.core

/**
 * Where the channel list and programme guide come from: the operator's default source, a URL or
 * file the user set, the operator's own list, or one built into the firmware.
 */
enum class SourceType { DEFAULT, CUSTOM, OPERATOR, FIRMWARE }
