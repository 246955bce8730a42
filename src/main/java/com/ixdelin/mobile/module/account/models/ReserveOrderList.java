package com.ixdelin.mobile.module.account.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * One page of the user's reservation orders with the total count.
 */
public class ReserveOrderList extends MaxResponse<ReserveOrder> {
}
