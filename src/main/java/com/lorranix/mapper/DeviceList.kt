/*
 * Flags each device whose uniq matches as current, mutating and reusing the same device objects.
 */
package com.lorranix.mapper

fun List<Device>.markCurrentDevice(uniq: String): List<Device> {
    return ArrayList<Device>().also { list ->
        this.forEach { device -> list.add(device.apply { device.isCurrent = (device.uniq == uniq) }) }
    }
}
