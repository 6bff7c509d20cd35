/*
 * Static helpers that keep the per-key ad lists in AdManager's shared maps, where each map goes
 * from a long key to a list of cached entries. The prune methods walk a key's list and pass each
 * entry whose isValid() is false to AdReporter.onExpired. They then remove it and report whether a
 * valid entry is left. The handle methods set cacheFlag on the first N entries of a list, with N
 * taken from the AdxManager's configured cache size, and clear it on the rest. Other methods look
 * for a valid "mx" or "mxz" entry for a unit, or read the highest cpm; most change the maps in
 * place while checking them.
 */
package com.ixnovio.union.sdk.bidding2;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.report.AdReporter;

/**
 * 缓存处理
 */
public final class AdCacheHelper {

	/**
	 * Values written to cacheFlag: 0 for entries beyond the configured size, 2 for the leading
	 * entries of newBiddingCacheMap and mtgBidInfoCacheMap, and 1 for the leading entries of
	 * biddingCacheMap.
	 */
	public static int NOT_CACHED = 0;
	public static int CACHED_FLAG = 2;
	public static int BIDDING_CACHED_FLAG = 1;

	/**
	 * Returns false when newBiddingCacheMap or biddingCacheMap holds, under key now, a valid entry
	 * whose source is "mx" or "mxz" and whose unitId equals unitId. Matching entries that have
	 * expired are reported and removed along the way, and entries with other sources or units are
	 * left alone. Neither loop breaks on a hit, so both lists are still fully pruned.
	 */
	public static boolean canCacheMaxBid(long now, String unitId) {
		//已缓存同一unit的有效max广告时不再缓存
		boolean canCache = true;
		try {
			// A missing key, null list or empty list skips the scan, so a key with nothing cached
			// returns true without touching any state.
			if (AdManager.newBiddingCacheMap.size() > 0 && AdManager.newBiddingCacheMap.containsKey(now) &&
				AdManager.newBiddingCacheMap.get(now) != null && AdManager.newBiddingCacheMap.get(now).size() > 0) {
				for (int x = 0; x < AdManager.newBiddingCacheMap.get(now).size(); x++) {
					// Putting the literal first keeps a null source from throwing. A null unitId
					// would throw, ending this scan through the catch while canCache keeps its
					// value so far.
					if (("mx".equals(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source) ||
						"mxz".equals(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source)) &&
						AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId.equals(unitId)) {
						if (AdManager.newBiddingCacheMap.get(now).get(x).isValid()) {
							canCache = false;
							StringBuilder sb = new StringBuilder();
							sb.append("定时已经缓存max bid聚合广告，不再进行缓存 ");
							sb.append("source=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source);
							sb.append(" cpm=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
							sb.append(" unit=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId);
						} else {
							AdReporter.onExpired(AdManager.newBiddingCacheMap.get(now).get(x));

							// Stepping x back after remove makes the next pass read the element
							// that shifted into slot x. Example: with [A expired, B], removing A
							// moves B to index 0, x goes to -1 and then 0, and B is checked;
							// without the step B would be skipped.
							AdManager.newBiddingCacheMap.get(now).remove(x);
							x--;
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception in the first map still lets biddingCacheMap be checked and pruned.
		}
		// Same scan over biddingCacheMap; a valid match in either list leaves the result false.
		try {
			if (AdManager.biddingCacheMap.size() > 0 && AdManager.biddingCacheMap.containsKey(now) &&
				AdManager.biddingCacheMap.get(now) != null && AdManager.biddingCacheMap.get(now).size() > 0) {
				for (int x = 0; x < AdManager.biddingCacheMap.get(now).size(); x++) {
					if (("mx".equals(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source) ||
						"mxz".equals(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source)) &&
						AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId.equals(unitId)) {
						if (AdManager.biddingCacheMap.get(now).get(x).isValid()) {
							canCache = false;
							StringBuilder sb = new StringBuilder();
							sb.append("已经缓存max bid聚合广告，不再进行缓存 ");
							sb.append("source=").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source);
							sb.append(" cpm=").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
							sb.append(" unit=").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId);
						} else {
							AdReporter.onExpired(AdManager.biddingCacheMap.get(now).get(x));

							AdManager.biddingCacheMap.get(now).remove(x);
							x--;
						}
					}
				}
			}
		} catch (Exception e) {
			// 异常时返回当前结果
		}
		return canCache;
	}

	/**
	 * Prunes expired entries from extraCacheMap's list for now and returns true if at least one
	 * valid entry stays; an absent or empty list returns false.
	 */
	public static boolean pruneAndCheckBidding(long now) {
		boolean hasBiddingCache = false;
		if (AdManager.extraCacheMap.size() > 0 && AdManager.extraCacheMap.containsKey(now) &&
			AdManager.extraCacheMap.get(now) != null && AdManager.extraCacheMap.get(now).size() > 0) {
			// Walking from the end lets remove(x) run with no index correction, because only
			// elements already visited shift down.
			for (int x = AdManager.extraCacheMap.get(now).size() - 1; x >= 0; x--) {
				boolean isValid = AdManager.extraCacheMap.get(now).get(x).isValid();
				if (isValid) {

					hasBiddingCache = true;
				} else {
					AdReporter.onExpired(AdManager.extraCacheMap.get(now).get(x));
					AdManager.extraCacheMap.get(now).remove(x);
				}
			}
		}
		return hasBiddingCache;
	}
	
	/**
	 * Marks the first getNewBiddingCacheSize() entries of newBiddingCacheMap's list with
	 * CACHED_FLAG and the rest with NOT_CACHED, so list order decides which entries count as
	 * cached. Example: a size of 2 and five entries gives flags 2,2,0,0,0; with fewer entries than
	 * the size, every entry gets 2.
	 */
	public static void handleNewBiddingCache(long now) {
		try {
			int biddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
			// A missing key makes get(now) return null and this line throw; the catch absorbs it
			// and no flag changes.
			int adCacheSize = AdManager.newBiddingCacheMap.get(now).size();
			new StringBuilder().append(now).append(" 处理定时bidding缓存，服务器配置bidding缓存大小：%d 实际定时bidding缓存大小：%d");
			// A configured size of zero or less returns before any flag is written, so flags from
			// an earlier call stay as they were.
			if (biddingCacheSize <= 0) {
				return;
			}
			for (int x = 0; x < adCacheSize; x++) {
				if (x < biddingCacheSize) {
					AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cacheFlag = CACHED_FLAG;
					StringBuilder sb = new StringBuilder();
					sb.append("标记缓存位置");
					sb.append("pos=").append(x);
					sb.append(" source=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source);
					sb.append(" cpm=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
					sb.append(" unitId=").append(AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId);
				} else {
					AdManager.newBiddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cacheFlag = NOT_CACHED;
				}
			}

		} catch (Exception e) {
			new StringBuilder("handleNewBiddingCache Exception:").append(e.getMessage());
		}
	}

	/**
	 * Same marking over mtgBidInfoCacheMap, whose entries carry cacheFlag, price and unitId
	 * directly instead of through getAdInfo, with the size read from getBiddingCacheSize().
	 */
	public static void handleMTGBidInfoCache(long now) {
		try {
			int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
			int adCacheSize = AdManager.mtgBidInfoCacheMap.get(now).size();
			if (biddingCacheSize <= 0) {
				return;
			}
			for (int x = 0; x < adCacheSize; x++) {
				if (x < biddingCacheSize) {
					AdManager.mtgBidInfoCacheMap.get(now).get(x).cacheFlag = CACHED_FLAG;
					StringBuilder sb = new StringBuilder();
					sb.append("标记缓存位置");
					sb.append("pos:").append(x);
					sb.append(" price:").append(AdManager.mtgBidInfoCacheMap.get(now).get(x).price);
					sb.append(" unitId:").append(AdManager.mtgBidInfoCacheMap.get(now).get(x).unitId);
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("其他为非缓存：").append(now);
					sb.append(" source:").append("mtg");
					sb.append("  price:").append(AdManager.mtgBidInfoCacheMap.get(now).get(x).price);
					sb.append(" unitId:").append(AdManager.mtgBidInfoCacheMap.get(now).get(x).unitId);
					AdManager.mtgBidInfoCacheMap.get(now).get(x).cacheFlag = NOT_CACHED;
				}
			}

		} catch (Exception e) {
			new StringBuilder("handleMTGBidInfoCache Exception:").append(e.getMessage());
		}
	}


	/**
	 * Same marking over biddingCacheMap using getBiddingCacheSize(), but the leading entries get
	 * BIDDING_CACHED_FLAG (1) rather than CACHED_FLAG (2).
	 */
	public static void handleBiddingCache(long now) {
		try {
			int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
			int adCacheSize = AdManager.biddingCacheMap.get(now).size();
			new StringBuilder("bidding缓存队列处理，服务器配置bidding缓存大小：").append(biddingCacheSize).append(" 实际bidding缓存大小：").append(adCacheSize);
			if (biddingCacheSize <= 0) {
				return;
			}
			for (int x = 0; x < adCacheSize; x++) {
				if (x < biddingCacheSize) {
					AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cacheFlag = BIDDING_CACHED_FLAG;
					StringBuilder sb = new StringBuilder();
					sb.append("标记缓存位置");
					sb.append("pos:").append(x);
					sb.append(" cpm:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
					sb.append(" unitId:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId);
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("其他为非缓存：").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).adId);
					sb.append(" source:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source);
					sb.append(" cpm:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
					sb.append(" unitId:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId);
					sb.append(" Wf_switch:").append(AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).wfSwitch);
					AdManager.biddingCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cacheFlag = NOT_CACHED;
				}
			}

		} catch (Exception e) {
			new StringBuilder("handleBiddingCache Exception:").append(e.getMessage());
		}
	}

	/**
	 * True only if otherCacheMap has a non-null, non-empty list under now; isValid is not checked,
	 * so expired entries still count.
	 */
	public static boolean hasCache(long now) {
		return (AdManager.otherCacheMap.size() > 0 && AdManager.otherCacheMap.containsKey(now) &&
			AdManager.otherCacheMap.get(now) != null && AdManager.otherCacheMap.get(now).size() > 0);
	}


	/**
	 * 裁剪bid缓存并检测
	 *
	 * @param now now
	 * @return boolean
	 */
	public static boolean pruneAndCheckBids(long now) {
		// Prunes the biddingCacheMap list and then the newBiddingCacheMap list for now, each from
		// the back, and returns true if either keeps a valid entry. The second list is pruned even
		// when the first has already set the result.
		boolean hasBidCache = false;
		// NORMAL BID
		if (AdManager.biddingCacheMap.size() > 0 && AdManager.biddingCacheMap.containsKey(now) && AdManager.biddingCacheMap.get(now) != null && AdManager.biddingCacheMap.get(now).size() > 0) {
			for (int x = AdManager.biddingCacheMap.get(now).size() - 1; x >= 0; x--) {
				boolean isValid = AdManager.biddingCacheMap.get(now).get(x).isValid();
				if (isValid) {
					hasBidCache = true;
				} else {
					AdReporter.onExpired(AdManager.biddingCacheMap.get(now).get(x));
					AdManager.biddingCacheMap.get(now).remove(x);
				}
			}
		}
		// NEW BID
		if (AdManager.newBiddingCacheMap.size() > 0 && AdManager.newBiddingCacheMap.containsKey(now) && AdManager.newBiddingCacheMap.get(now) != null && AdManager.newBiddingCacheMap.get(now).size() > 0) {
			for (int x = AdManager.newBiddingCacheMap.get(now).size() - 1; x >= 0; x--) {
				boolean isValid = AdManager.newBiddingCacheMap.get(now).get(x).isValid();
				if (isValid) {
					hasBidCache = true;
				} else {
					AdReporter.onExpired(AdManager.newBiddingCacheMap.get(now).get(x));
					AdManager.newBiddingCacheMap.get(now).remove(x);
				}
			}
		}
		return hasBidCache;
	}

	/**
	 * Same prune-and-check over sixthCacheMap, but walking forward with i stepped back after each
	 * removal so the shifted element is not skipped.
	 */
	public static boolean pruneAndCheckSixth(long now) {
		boolean hasSixthCache = false;
		if (AdManager.sixthCacheMap.size() > 0 && AdManager.sixthCacheMap.containsKey(now) &&
			AdManager.sixthCacheMap.get(now) != null && AdManager.sixthCacheMap.get(now).size() > 0) {
			for (int i = 0; i < AdManager.sixthCacheMap.get(now).size(); i++) {
				boolean isValid = AdManager.sixthCacheMap.get(now).get(i).isValid();
				if (isValid) {
					hasSixthCache = true;
				} else {
					AdReporter.onExpired(AdManager.sixthCacheMap.get(now).get(i));
					AdManager.sixthCacheMap.get(now).remove(i);
					i--;
				}
			}
		}
		return hasSixthCache;
	}

	/**
	 * Returns false when adCacheMap's list for now holds a valid entry with source "mx" or "mxz"
	 * and this unitId, and true otherwise. Expired matches are pruned as in canCacheMaxBid, and
	 * only adCacheMap is checked, not the bidding maps.
	 */
	public static boolean isMaxAdCached(long now, String unitId) {
		//已缓存同一unit的有效max广告时返回false
		boolean max = true;
		try {
			if (AdManager.adCacheMap.size() > 0 && AdManager.adCacheMap.containsKey(now) &&
				AdManager.adCacheMap.get(now) != null && AdManager.adCacheMap.get(now).size() > 0) {
				for (int x = 0; x < AdManager.adCacheMap.get(now).size(); x++) {
					if (("mx".equals(AdManager.adCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source) ||
						"mxz".equals(AdManager.adCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source)) &&
						AdManager.adCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).unitId.equals(unitId)) {
						if (AdManager.adCacheMap.get(now).get(x).isValid()) {
							max = false;
							StringBuilder sb = new StringBuilder();
							sb.append("已经缓存max聚合广告，不再进行缓存 ");
							sb.append("source=").append(AdManager.adCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).source);
							sb.append(" cpm=").append(AdManager.adCacheMap.get(now).get(x).getAdInfo(AdTool.adUnionId).cpm);
						} else {
							AdReporter.onExpired(AdManager.adCacheMap.get(now).get(x));
							AdManager.adCacheMap.get(now).remove(x);
							x--;
						}
					}
				}
			}
		} catch (Exception e) {
			// 异常时返回当前结果
		}
		return max;
	}

	/**
	 * Takes the cpm of the first valid entry in adCacheMap's list, pruning expired entries ahead
	 * of it. It then raises that value to the cpm at index 0 of biddingCacheMap and
	 * newBiddingCacheMap when either is larger. Only the head of each list is read, and the
	 * bidding heads are not checked with isValid. Example: an ad head of 1.5, a bidding head of
	 * 2.0 and a new bidding head of 1.8 give 2.0.
	 */
	public static double getMaxCachedCpm(long now) {
		// Stays 0.0 when no list has an entry, or when an exception is thrown before any value is
		// found.
		double cpm = 0.00;
		try {
			if (AdManager.adCacheMap.size() > 0 && AdManager.adCacheMap.containsKey(now) &&
				AdManager.adCacheMap.get(now) != null && AdManager.adCacheMap.get(now).size() > 0) {
				for (int i = 0; i < AdManager.adCacheMap.get(now).size(); i++) {
					// The loop stops at the first valid entry, so expired entries after it stay in
					// the list.
					if (AdManager.adCacheMap.get(now).get(i).isValid()) {
						cpm = AdManager.adCacheMap.get(now).get(i).getAdInfo(AdTool.adUnionId).cpm;
						StringBuilder sb = new StringBuilder();
						sb.append("已经缓存广告，最大cpm=").append(cpm);
						sb.append(" source=").append(AdManager.adCacheMap.get(now).get(i).getAdInfo(AdTool.adUnionId).source);
						break;
					} else {
						AdReporter.onExpired(AdManager.adCacheMap.get(now).get(i));
						AdManager.adCacheMap.get(now).remove(i);
						i--;
					}
				}
			}

			if (AdManager.biddingCacheMap.size() > 0 && AdManager.biddingCacheMap.containsKey(now) &&
				AdManager.biddingCacheMap.get(now) != null && AdManager.biddingCacheMap.get(now).size() > 0) {
				double biddingCpm = AdManager.biddingCacheMap.get(now).get(0).getAdInfo(AdTool.adUnionId).cpm;
				if (biddingCpm > cpm) {
					cpm = biddingCpm;
				}
			}

			if (AdManager.newBiddingCacheMap.size() > 0 && AdManager.newBiddingCacheMap.containsKey(now) &&
				AdManager.newBiddingCacheMap.get(now) != null && AdManager.newBiddingCacheMap.get(now).size() > 0) {
				double biddingCpm = AdManager.newBiddingCacheMap.get(now).get(0).getAdInfo(AdTool.adUnionId).cpm;
				if (biddingCpm > cpm) {
					cpm = biddingCpm;
				}
			}
			return cpm;
		} catch (Exception e) {
			// 异常时返回当前结果
		}
		return cpm;
	}

	/**
	 * Prunes expired entries from adCacheMap's list for now and returns true if any valid entry
	 * remains. If every entry had expired, the list's original head goes to
	 * AdReporter.onCacheEmpty after pruning. An absent or empty list returns false with no report.
	 */
	public static boolean trimCache(long now) {
		boolean canCache = false;
		if (AdManager.adCacheMap.size() > 0 && AdManager.adCacheMap.containsKey(now) && AdManager.adCacheMap.get(now) != null && AdManager.adCacheMap.get(now).size() > 0) {
			Object first = null;
			// The head is captured before the loop because pruning may remove it, and onCacheEmpty
			// still receives it.
			first = AdManager.adCacheMap.get(now).get(0);
			for (int i = AdManager.adCacheMap.get(now).size() - 1; i >= 0; i--) {
				boolean isValid = AdManager.adCacheMap.get(now).get(i).isValid();
				if (isValid) {
					canCache = true;
				} else {
					AdReporter.onExpired(AdManager.adCacheMap.get(now).get(i));
					AdManager.adCacheMap.get(now).remove(i);
				}
			}
			//没有有效缓存的情况下
			if (!canCache) {
				AdReporter.onCacheEmpty(first);
			}
		}
		return canCache;
	}

}
