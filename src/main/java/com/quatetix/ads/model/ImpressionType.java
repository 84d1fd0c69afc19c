package com.quatetix.ads.model;

/**
 * Kind of an ad impression.
 */
public enum ImpressionType
{
	/**
	 * AdController passes a type along to handleImpressionResponse but does not read it.
	 */
	CBImpressionTypeInterstitial,
	CBImpressionTypeBanner
}
