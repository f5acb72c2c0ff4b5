/*
 * Checks how parsed account JSON maps to domain objects: user fields, tariff flags and expiry
 * units, price entries, and marking the current device. Gson parses the JSON into response
 * classes, and the mapper extensions convert those.
 */
package com.lorranix.mapper

import com.google.gson.Gson
import com.lorranix.data.transform.mapper.PriceResponse
import com.lorranix.data.transform.mapper.UserInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class B2CMapperTest {

    /**
     * One account answer feeds both the user and the tariff tests; gender 1, the integer flags and
     * an expiration of 60 are the inputs under test.
     */
    private val userJson = """{
      "user":{"firstName":"Ivan","lastName":"Petrenko","gender":1,"birthDate":"1990-01-01",
              "phones":[{"number":380501234567}],"emails":[{"address":"ivan@example.com"}]},
      "tariff":{"id":2,"name":"Premium","description":"All","price":129.0,"currency":"UAH",
                "channelCount":200,"visible":1,"active":0,"expirationTime":60,"period":30},
      "balance":10.5,
      "transactions":[{"amount":5.0,"balanceBefore":15.5,"balanceAfter":10.5,"date":100}],
      "devices":[{"id":1,"uniq":"box-1","comment":"Living room"}],
      "mobileDevices":[{"id":2,"uniq":"phone-1","subscription":{"status":true}}]
    }"""

    @Test
    fun userIsMappedFromTheAccountAnswer() {
        val user = Gson().fromJson(userJson, UserInfoResponse::class.java).toUser()

        // Gender code 1 maps to FEMALE.
        assertEquals(Gender.FEMALE, user.gender)
        // Phone numbers arrive as JSON numbers and come out as strings.
        assertEquals(listOf("380501234567"), user.phones)
        // devices and mobileDevices are merged in that order, so index 1 is the mobile device with
        // the subscription status.
        assertEquals(listOf("box-1", "phone-1"), user.devices.map { it.uniq })
        assertEquals(true, user.devices[1].subscription?.status)
        assertEquals("Living room", user.devices[0].comment)
        assertEquals(MoneyTransactions(5f, 15.5f, 10.5f, 100), user.transactions.single())
        // Absent promotion fields map to null.
        assertNull(user.promotion)
        assertNull(user.paymentPromotion)
    }

    @Test
    fun tariffFlagsAreNonZeroAndExpiryIsInMillis() {
        val tariff = Gson().fromJson(userJson, UserInfoResponse::class.java).tariff.toTariff()

        // visible 1 gives true and active 0 gives false; expirationTime 60 becomes 60 000, from
        // seconds to milliseconds.
        assertTrue(tariff.isVisible)
        assertFalse(tariff.isActive)
        assertEquals(60_000L, tariff.expirationTime)
        assertEquals(129f, tariff.price)
    }

    @Test
    fun priceKeepsEveryFieldInPlace() {
        val info = listOf(PriceResponse(3, "Month", 99f, "UAH", 30, "Base", 10)).toTariffInfo().single()

        assertEquals(TariffInfo(3, "Month", 99f, "UAH", 30, "Base", 10), info)
    }

    @Test
    fun onlyTheDeviceWithTheGivenUniqIsCurrent() {
        // The first device's isCurrent becomes false because its uniq is not "b".
        val devices = listOf(Device(1, "a", isCurrent = true), Device(2, "b")).markCurrentDevice("b")

        assertEquals(listOf(false, true), devices.map { it.isCurrent })
    }
}
