/* Stand-in for AdColony's reward (vendor repository). */
package com.adcolony.sdk;

public class AdColonyReward {
}
