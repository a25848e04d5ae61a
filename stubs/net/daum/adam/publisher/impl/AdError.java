/*
 * Stand-in for the ad SDK's error type (not the real SDK); the stand-in view reports none.
 */
package net.daum.adam.publisher.impl;

public class AdError {
}
