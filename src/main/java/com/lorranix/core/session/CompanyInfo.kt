package com.lorranix.core.session

/**
 * The operator's contacts sent with the sign-in answer. As the session's info, the name is its
 * title, the site its subtitle and each phone one line.
 */
class CompanyInfo(val name: String, val phones: Array<String>, val site: String) {
    val title: String
        get() = name

    val subtitle: String
        get() = site

    fun getLine(index: Int): String? = phones.getOrNull(index)
}
