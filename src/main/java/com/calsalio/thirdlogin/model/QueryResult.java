package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * The server's answer to the query of a third-party id (user/third/query): the data the login SDK passes on.
 */
public class QueryResult implements Serializable {
}
