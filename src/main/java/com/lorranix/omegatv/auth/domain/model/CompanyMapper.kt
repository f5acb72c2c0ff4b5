/*
 * Converts nullable company responses into session company info or contact partner company models,
 * copying name, phones and site in the same order.
 */
package com.lorranix.omegatv.auth.domain.model

import com.lorranix.core.session.CompanyInfo
import com.lorranix.omegatv.auth.response.CompanyResponse

/**
 * A null receiver yields null, but a non-null response with any null field throws
 * NullPointerException through the non-null assertions.
 */
fun CompanyResponse?.toCompanyInfo(): CompanyInfo? {
    if (this == null) return null
    return CompanyInfo(
        this.name!!,
        this.phones!!,
        this.site!!
    )
}

fun CompanyInfo.toContactPartnerCompany(): ContactPartnerCompany {
    return ContactPartnerCompany(
        this.name,
        this.phones,
        this.site
    )
}

fun CompanyResponse?.toContactPartnerCompany(): ContactPartnerCompany {
    // Without company data, fall back to the default provider contact
    if (this == null) return ContactPartnerCompany(
        "Sample Provider",
        arrayOf(""),
        "www.provider.example"
    )
    return ContactPartnerCompany(
        this.name!!,
        this.phones!!,
        this.site!!
    )
}
