/*
 * Builds a User from a user-info response by delegating to the tariff, transaction, device and
 * promotion converters. Fixed and mobile devices are merged into one list, and absent promotions
 * stay null.
 */
package com.lorranix.mapper

import com.lorranix.data.transform.mapper.PromotionPaymentResponse
import com.lorranix.data.transform.mapper.PromotionResponse
import com.lorranix.data.transform.mapper.UserInfoResponse
import com.lorranix.data.transform.mapper.toDevice

// The id parameter keeps its default value
fun UserInfoResponse.toUser(): User{
    // Gender 0 maps to MALE and every other value, including unexpected codes, maps to FEMALE;
    // phone numbers are converted to strings.
    return User(
        firstName = this.user.firstName,
        lastName = this.user.lastName,
        gender = if (this.user.gender == 0) Gender.MALE else Gender.FEMALE,
        birthDate = this.user.birthDate,
        phones = this.user.phones.map { phone -> phone.number.toString() },
        emails = this.user.emails.map { email -> email.address },
        tariff = this.tariff.toTariff(),
        balance = this.balance,
        transactions = this.transactions.map { v -> v.toMoneyTransaction() },
        devices = this.toDeviceList(),
        promotion = this.promotion?.toPromotion(),
        paymentPromotion = this.paymentPromotion?.toPaymentPromotion()
    )
}

fun UserInfoResponse.toDeviceList(): List<Device> {
    // Regular devices are added first and mobile devices after them, so the list order follows
    // that grouping.
    return  ArrayList<Device>().also { list ->
        list.addAll(
            this.devices
                .map { d -> d.toDevice() }
        )
        list.addAll(
            this.mobileDevices
                .map { mobileDevice -> mobileDevice.toDevice() }
        )
    }

}


fun PromotionPaymentResponse.toPaymentPromotion(): PaymentPromotion {
    return PaymentPromotion(
            amount
    )
}

fun PromotionResponse.toPromotion(): Promotion {
    return Promotion(
            id,
            title,
            description
    )
}
