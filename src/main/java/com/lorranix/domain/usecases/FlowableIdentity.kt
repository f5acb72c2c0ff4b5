/*
 * Returns its Flowable unchanged so flatMap can flatten nested retry Flowables.
 */
package com.lorranix.domain.usecases

import io.reactivex.Flowable
import io.reactivex.functions.Function

object FlowableIdentity: Function<Flowable<Long>, Flowable<Long>> {
    override fun apply(it: Flowable<Long>): Flowable<Long> {
        return  it
    }

}
