package com.lorranix.omegatv.auth.domain.model

/**
 * The operator's contacts as the sign-in screens show them.
 */
class ContactPartnerCompany(val name: String, val phones: Array<String>, val site: String)
