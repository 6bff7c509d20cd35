/* Stand-in for AdColony's ad options (vendor repository). */
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
