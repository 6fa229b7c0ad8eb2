/* Stand-in for the Facebook Audience Network ad type; the ad stand-ins show no ads. */
package com.facebook.ads;

public interface Ad {
}
