package com.tencent.tesly.model;

/**
 * Plain holder, not an ORMLite row. Each constant spells the name of one field, so renaming a
 * field or a constant should keep the pair matching.
 */
public class NewNotificator
{
	/**
	 * -1 marks a count that was never set, kept apart from a real 0. The counts are boxed, so a
	 * setter can also store null, and unboxing that into an int throws NullPointerException.
	 */
	private Integer golden_bug_count = -1;
	private String golden_bug_last_time;
	private Integer gift_count = -1;
	private String gift_last_time;
	private Integer announcement_count = -1;
	private String announcement_last_time;

	public static final String GOLDEN_BUG_COUNT = "golden_bug_count";
	public static final String GOLDEN_BUG_LAST_TIME = "golden_bug_last_time";
	public static final String GIFT_COUNT = "gift_count";
	public static final String GIFT_LAST_TIME = "gift_last_time";
	public static final String ANNOUNCEMENT_COUNT = "announcement_count";
	public static final String ANNOUNCEMENT_LAST_TIME = "announcement_last_time";

	/**
	 * @return the announcement_count
	 */
	public Integer getAnnouncement_count()
	{
		return announcement_count;
	}

	/**
	 * @return the announcement_last_time
	 */
	public String getAnnouncement_last_time()
	{
		return announcement_last_time;
	}

	/**
	 * @return the gift_count
	 */
	public Integer getGift_count()
	{
		return gift_count;
	}

	/**
	 * @return the gift_last_time
	 */
	public String getGift_last_time()
	{
		return gift_last_time;
	}

	/**
	 * @return the golden_bug_count
	 */
	public Integer getGolden_bug_count()
	{
		return golden_bug_count;
	}

	/**
	 * @return the golden_bug_last_time
	 */
	public String getGolden_bug_last_time()
	{
		return golden_bug_last_time;
	}

	/**
	 * @param announcement_count
	 *            the announcement_count to set
	 */
	public void setAnnouncement_count(Integer announcement_count)
	{
		this.announcement_count = announcement_count;
	}

	/**
	 * @param announcement_last_time
	 *            the announcement_last_time to set
	 */
	public void setAnnouncement_last_time(String announcement_last_time)
	{
		this.announcement_last_time = announcement_last_time;
	}

	/**
	 * @param gift_count
	 *            the gift_count to set
	 */
	public void setGift_count(Integer gift_count)
	{
		this.gift_count = gift_count;
	}

	/**
	 * @param gift_last_time
	 *            the gift_last_time to set
	 */
	public void setGift_last_time(String gift_last_time)
	{
		this.gift_last_time = gift_last_time;
	}

	/**
	 * @param golden_bug_count
	 *            the golden_bug_count to set
	 */
	public void setGolden_bug_count(Integer golden_bug_count)
	{
		this.golden_bug_count = golden_bug_count;
	}

	/**
	 * @param golden_bug_last_time
	 *            the golden_bug_last_time to set
	 */
	public void setGolden_bug_last_time(String golden_bug_last_time)
	{
		this.golden_bug_last_time = golden_bug_last_time;
	}

	/**
	 * Lists only the three counts; the last-time fields are left out.
	 */
	@Override
	public String toString()
	{
		return "Golden bug count:" + golden_bug_count + ",Gift count:" + gift_count + ",Announcement count:" + announcement_count;
	}
}
