/* Stand-in for AdColony's reward listener (vendor repository). */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
