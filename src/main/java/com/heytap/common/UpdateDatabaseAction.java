/*
 * Takes a database-update block and returns a GetLoader over the same type.
 */
package com.heytap.common;

import S2.l_2;

public interface UpdateDatabaseAction<T> {

    GetLoader<T> updateDB(l_2 block);
}
