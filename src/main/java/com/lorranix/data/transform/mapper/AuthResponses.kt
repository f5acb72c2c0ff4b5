package com.lorranix.data.transform.mapper

import com.google.gson.annotations.SerializedName

/**
 * A code was sent to the phone; tempid names this attempt when the code comes back.
 */
class AuthCheckinResponse(@SerializedName("tempid") val tempId: String)

class AuthCodeResponse(val token: String)

class AuthInResponse(val token: String)
