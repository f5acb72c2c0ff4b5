package com.lorranix.omegatvb2c.domain.repositories

/**
 * Payments of the B2C account; no member of it is called yet.
 */
interface PaymentRepository
