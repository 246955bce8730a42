package com.ixdelin.mobile.module.gamble.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * The draw results found for a period.
 */
public class ResultList extends MaxResponse<Result> {
}
