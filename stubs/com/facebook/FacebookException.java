/*
 * Stand-in for the Facebook SDK's FacebookException: a failed sign-in.
 */
package com.facebook;

/**
 * There is only a no-argument constructor, unlike the SDK's exception, which also takes a message.
 */
public class FacebookException extends RuntimeException {
}
