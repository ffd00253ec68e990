/*
 * Tests expect getMessage to equal the server's msg verbatim, e.g. unknown access token.
 */
package com.quavania.buyer.exception;

/**
 * 业务异常：买家服务返回失败或请求失败时抛出，message 为失败原因
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }
}
