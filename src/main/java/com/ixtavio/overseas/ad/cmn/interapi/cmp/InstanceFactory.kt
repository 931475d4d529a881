/*
 * Supplies a new UsercentricsCmpBusiness instance on each invocation.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

internal object InstanceFactory : () -> UsercentricsCmpBusiness {

    override fun invoke(): UsercentricsCmpBusiness {
        return UsercentricsCmpBusiness()
    }
}
