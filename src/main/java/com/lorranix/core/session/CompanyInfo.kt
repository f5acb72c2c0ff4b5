package com.lorranix.core.session

/**
 * The operator's contacts sent with the sign-in answer.
 */
class CompanyInfo(val name: String, val phones: Array<String>, val site: String)
