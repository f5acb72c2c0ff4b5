/*
 * Maps a transaction response to MoneyTransactions, passing amount, both balances and date
 * positionally.
 */
package com.lorranix.mapper

import com.lorranix.data.transform.mapper.FinTransactionResponse

fun FinTransactionResponse.toMoneyTransaction(): MoneyTransactions{
    return MoneyTransactions(
            amount, balanceBefore, balanceAfter, date
    )
}
