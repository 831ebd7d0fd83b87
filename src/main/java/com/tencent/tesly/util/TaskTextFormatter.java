/*
 * Turns raw values from task, feedback, gift, rating and mentoring data into display text,
 * resource ids and formatted numbers for the UI. Every method is static and keeps no state. Most
 * methods compare their input against fixed raw strings or codes and fall back to a default label
 * on null, empty or unknown input. Feedback labels come from BugStatus arrays by index. The
 * deadline and remaining-time texts rely on DateUtils for parsing, time differences and duration
 * formatting.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.R;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.status.BugStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskTextFormatter {
    private static final String LOG_TAG = TaskTextFormatter.class.getSimpleName() + ",jdoe";

    /**
     * Null yields null. Any non-null value other than TaskType.MANUAL, including an empty string,
     * is shown as automatic.
     */
    public static String taskTypeText(String taskTypeObject) {
        String text = null;
        if (taskTypeObject == null) {
            Log.d(LOG_TAG, "src is null");
        } else if (taskTypeObject.equals(TaskType.MANUAL)) {
            text = TaskType.TEXT_MANUAL;
        } else {
            text = TaskType.TEXT_AUTO;
        }
        return text;
    }

    /**
     * Null and "new" share the not-claimed label. An unrecognised status is returned unchanged
     * rather than replaced.
     */
    public static String taskStatusText(String taskStatusObject) {
        String text = taskStatusObject;
        if (taskStatusObject == null) {
            Log.d(LOG_TAG, "src is null");
            text = "未领取";
        } else if (taskStatusObject.equals("new")) {
            text = "未领取";
        } else if (taskStatusObject.equals("working")) {
            text = "进行中";
        } else if (taskStatusObject.equals("closed")) {
            text = "已完成";
        } else if (taskStatusObject.equals("died")) {
            text = "已过期";
        }
        return text;
    }

    /**
     * The six known statuses map to BugStatus.statuses indices 0–5, and any other non-null value
     * maps to index 6. That array therefore needs at least seven entries. Null returns null.
     */
    public static String feedbackStatusLabel(String statusValue) {
        String text = null;
        if (statusValue == null) {
            Log.d(LOG_TAG, "");
        } else if (statusValue.equals("open")) {
            text = BugStatus.statuses[0];
        } else if (statusValue.equals("working")) {
            text = BugStatus.statuses[1];
        } else if (statusValue.equals("completed")) {
            text = BugStatus.statuses[2];
        } else if (statusValue.equals("duplicated")) {
            text = BugStatus.statuses[3];
        } else if (statusValue.equals("rejected")) {
            text = BugStatus.statuses[4];
        } else if (statusValue.equals("reopen")) {
            text = BugStatus.statuses[5];
        } else {
            text = BugStatus.statuses[6];
        }
        return text;
    }

    /**
     * "open" and "reopen" share one text. Null keeps the initial error text, while any unknown
     * non-null value gets the unknown-status text.
     */
    public static String feedbackStatusDescription(String statusValue) {
        String text = "出错啦";
        if (statusValue == null) {
            Log.d(LOG_TAG, "");
        } else if (statusValue.equals("open") || "reopen".equals(statusValue)) {
            text = "已提交申诉（未处理）";
        } else if (statusValue.equals("working")) {
            text = "已提交申诉（受理中）";
        } else if (statusValue.equals("completed")) {
            text = "受理完毕（有效反馈）";
        } else if (statusValue.equals("duplicated")) {
            text = "受理完毕（重复反馈）";
        } else if (statusValue.equals("rejected")) {
            text = "受理完毕（无效反馈）";
        } else {
            text = "状态未知";
        }

        return text;
    }

    /**
     * Only the "postpaid" rule replaces the point count with the submit-to-earn text; null or any
     * other rule shows the base points.
     */
    public static String rewardDescription(String rewardRule, int point) {
        String text = "";
        if (rewardRule == null) {
            text = "基础积分：" + point;
        } else {
            if (rewardRule.equals("postpaid")) {
                text = "奖励方式：提交结果领积分";
            } else {
                text = "基础积分：" + point;
            }
        }
        return text;
    }

    /**
     * Removes every occurrence of the points word, so "20积分" gives "20". Null or empty input gives
     * the see-instructions text.
     */
    public static String removePointsWord(final String point) {
        String text = "";
        if (TextUtils.isEmpty(point)) {
            text = "见说明";
        } else {
            text = point.replace("积分", "");
        }
        return text;
    }
    
    /**
     * Empty input, or a numeric value equal to zero, yields only the tagline. Otherwise the points
     * word is appended when missing, and the value is bracketed before the tagline, so "20"
     * becomes "「20积分」手快有手慢无哦~".
     */
    public static String pointsDisplay(final String pointText) {
    	String result = "";
    	String description = "手快有手慢无哦~";
    	if (TextUtils.isEmpty(pointText)) {
			return description;
		} else {
			if (NumberUtil.isNumber(pointText.trim())) {
				// A number too large for int throws here. The exception is printed, and the text
				// is still formatted below.
				try {
					 int points = Integer.valueOf(pointText.trim()).intValue();
					 if (points == 0) {
						return description;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String point = pointText;
			if (pointText.indexOf("积分") == -1) {
				point = point + "积分";
			}
			String format = "%s「%s」%s";
			result = String.format(format, "", point, description);
			
		}
    	
    	return result;
    }

    /**
     * A whitespace-only remark counts as empty. A non-empty remark is appended untrimmed.
     */
    public static String remarkText(final String remark) {
        return (remark == null || remark.trim().equals("")) ? ("备注：" + "无") : ("备注：" + remark);
    }

    /**
     * Comparisons trim the input. Any unrecognised value falls through to the expired icon,
     * whereas null or empty input maps to the new icon.
     */
    public static int taskStateIconRes(final String taskStateRawValue) {
        // 处理为空
        // 默认为“新”
        if (taskStateRawValue == null || "".equals(taskStateRawValue)) {
            return R.drawable.icon_task_state_new;
        }
        if (taskStateRawValue.trim().equals("new")) {
            return R.drawable.icon_task_state_new;
        }
        if (taskStateRawValue.trim().equals("working")) {
            return R.drawable.icon_task_state_working;
        }
        if (taskStateRawValue.trim().equals("closed")) {
            return R.drawable.icon_task_state_closed;
        }
        return R.drawable.icon_task_state_died;
    }

    /**
     * Requires a non-null context. "working" and "closed" share the feedback button; null, empty
     * and unknown states use the initial text.
     */
    public static String taskDetailButtonText(final Context context, final String taskStateRawValue) {
        int resourceId = 0;

        // 处理为空
        // 默认为“新”
        if (taskStateRawValue == null || taskStateRawValue.equals("")) {
            resourceId = R.string.btn_activity_task_detail_init;
        } else {
            String rawState = taskStateRawValue.trim();
            if (rawState.equals("died")) {
                resourceId = R.string.btn_activity_task_detail_expired;
            } else if (rawState.equals("working")) {
                resourceId = R.string.btn_activity_task_detail_feedback;
            } else if (rawState.equals("closed")) {
                resourceId = R.string.btn_activity_task_detail_feedback;
            } else {
                resourceId = R.string.btn_activity_task_detail_init;
            }
        }

        String result = context.getResources().getString(resourceId);

        return result;
    }

    /**
     * Codes 1 and -1 pick fixed labels, and code 0 depends on isInstalling. Only the
     * not-installing branch appends a non-blank version, e.g. "(2.1)". Any other code yields an
     * error text carrying the code.
     */
    public static String installButtonText(final Context context, final int taskTypeRawValue, final String versionName, final boolean isInstalling) {
        String result = "出错了！";
        if (context == null) {
            return "出错了，context为null";
        }
        if (taskTypeRawValue == 1) {
            result = context.getResources().getString(R.string.btn_install_activity_task_detail_pass);
        } else if (taskTypeRawValue == -1) {
            result = context.getResources().getString(R.string.btn_install_activity_task_detail_uninstall);
        } else if (taskTypeRawValue == 0) {
            if (isInstalling) {
                result = context.getResources().getString(R.string.btn_install_activity_task_detail_downloaded);
            } else {
                result = context.getResources().getString(R.string.btn_install_activity_task_detail_need_install);
                if (versionName != null && !(versionName.trim().equals(""))) {

                    result = result + "(" + versionName + ")";

                }
            }
        } else {
            result = "出错，状态码：" + taskTypeRawValue;
        }

        return result;
    }

    /**
     * Unlike remarkText, a whitespace-only value is not treated as empty.
     */
    public static String improvementText(final String improvementRawValue) {
        return (improvementRawValue != null && !improvementRawValue.equals("")) ? ("待改进点：" + improvementRawValue) : ("待改进点：" + "无");
    }

    /**
     * Only ranks 1 through 100 are shown: 100 gives "第100名", while 101 or 0 gives "未上榜".
     */
    public static String rankText(final int rank, final int deviceCount) {
        return (rank <= 100 && rank >= 1) ? String.format("第%d名", rank) : ("未上榜");
    }

    public static String reportCountText(final int availableReportCount, final int crashCount) {
        return "可申诉次数：" + availableReportCount + "\n" + "已申诉次数：" + crashCount;
    }

    /**
     * Null, or a string of eight characters or fewer, is returned unchanged. With a hyphen the
     * first ten characters are kept, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". Without one,
     * eight are kept, so "yyyyMMddHHmm" becomes "yyyyMMdd".
     */
    public static String truncateDate(final String originalDate) {
        String date = originalDate;
        String splitChar = "-";
        if (date != null && date.length() > 8) {
            if (date.indexOf(splitChar) != -1) {
                date = date.substring(0, Math.min(10, date.length()));
            } else {
                date = date.substring(0, 8);
            }
        }
        return date;
    }

    /**
     * Null, "open", "working", "reopen" and unknown values all map to auditResults[0]. "completed"
     * and "duplicated" map to [1], and "rejected" maps to [2].
     */
    public static String feedbackStatusCategory(String statusValue) {
    	if (null == statusValue) {
			return BugStatus.auditResults[0];
		}
        if ("open".equals(statusValue) || "working".equals(statusValue) || "reopen".equals(statusValue)) {
			return BugStatus.auditResults[0];
		} else if ("completed".equals(statusValue) || "duplicated".equals(statusValue)) {
			return BugStatus.auditResults[1];
		} else if ("rejected".equals(statusValue) || "duplicated".equals(statusValue)) {
			return BugStatus.auditResults[2];
		} else {
			return BugStatus.auditResults[0];
		}
    }

    /**
     * Only "alive", "delisted" and "out_of_stock" yield text; "new", empty, null and unknown
     * values give "".
     */
    public static String giftStatusText(String alive) {
        if (alive == null || "".equals(alive))
            return "";

        if (alive.equals("new")) {
            return "";
        } else if (alive.equals("alive")) {
            return "礼品充足";
        } else if (alive.equals("delisted")) {
            return "暂时下架";
        } else if (alive.equals("out_of_stock")) {
            return "暂时缺货";
        }
        return "";
    }

    /**
     * With max in 1..100000, current is capped at max, so (7, 5) gives "5/5". Outside that range
     * only current is shown, so (7, 0) gives "7".
     */
    public static String progressText(int current, int max) {
        if (max > 0 && max <= 100000) {
            return String.format("%d/%d", current > max ? max : current, max);
        } else {
            return String.format("%d", current);
        }
    }

    /**
     * Zero or negative levels show as non-VIP; 3 gives "VIP3".
     */
    public static String vipLevelText(int rawVipLevel) {
        return rawVipLevel > 0 ? ("VIP" + rawVipLevel) : "非VIP";
    }

    /**
     * Names are trimmed first. Names longer than ten characters are cut to eight plus "...", so an
     * 11-character name stays 11 characters long. A name of exactly ten characters is kept whole,
     * and empty or null shows "我".
     */
    public static String displayName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "我";
        } else {
            String nameStr = name.trim();

            if (nameStr.length() > 10) {
                nameStr = nameStr.substring(0, 8) + "...";
            }
            return nameStr;
        }
    }

    /**
     * Zero (within a tiny tolerance) and negative scores show no rating. Other scores print with
     * one decimal, e.g. 3.0f gives "得分:3.0星".
     */
    public static String scoreText(float rawScore) {
        if (Math.abs(rawScore - 0f) < 0.00000001 || rawScore < 0) {
            return "暂无评分";
        } else {
            return String.format("得分:%.1f星", rawScore);
        }
    }

    /**
     * The cast truncates toward zero, so 4.7 shows as 4 stars and 0.9 counts as no rating.
     */
    public static String myRatingText(float rawRatingScore) {
        int score = (int) rawRatingScore;
        if (score <= 0) {
            return "我的评价:暂无";
        } else {
            return String.format("我的评价:%d星", score);
        }
    }

    public static String ratingDetailText(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return "评价详情:无";
        } else {
            return "评价详情:" + rawText;
        }
    }

    /**
     * Codes 0–3 map to their labels, and any other code reads like 0.
     */
    public static String apprenticeStateText(int state) {
        String result = "非师徒";
        switch (state) {
            case 0:
                result = "非师徒";
                break;
            case 1:
                result = "未出师";
                break;
            case 2:
                result = "已出师";
                break;
            case 3:
                result = "已评价";
                break;
            default:
                result = "非师徒";
                break;
        }
        return result;
    }
    
    /**
     * Uses the same 0–3 codes as apprenticeStateText, with any other code treated as 0.
     */
    public static String apprenticeHintText(int state) {
		String result = "你还没有拜师";
		switch (state) {
		case 0:
			result = "你还没有拜师";
			break;
		case 1:
			result = "积分达到300就可以出师哦，加油";
			break;
		case 2:
			result = "恭喜出师，可以对导师进行打分哦";
			break;
		case 3:
			result = "已完成学习，做任务刷积分去吧";
			break;
		default:
			result = "你还没有拜师";
			break;
		}
		return result;
	}

    public static String taskDeadlineText(final String deadline) {
        String result = "";
        if (TextUtils.isEmpty(deadline)) {
            result = "";
        } else {
            String deadlineDateString = deadline;
            // A value shorter than 13 characters is treated as date-only: it is parsed as
            // yyyy-MM-dd and reformatted with a midnight time so DateUtils can compare it. If
            // parsing fails, the original string is used.
            if (deadlineDateString.length() < 13) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date deadlineDate = null;
                try {
                    deadlineDate = formatter.parse(deadlineDateString);
                    deadlineDateString = DateUtils.formatDate(deadlineDate, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Seconds from now to the deadline. A past or current deadline gives "", and more than
            // 2592000 seconds (30 days) gives the long-term label. Anything else uses the short
            // duration format.
            long timeInterval = DateUtils.secondsBetween(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"), deadlineDateString);
            if (timeInterval <= 0) {
                result = "";
            } else if (timeInterval > 2592000L) {
                result = "长期任务";
            } else {
                result = DateUtils.formatDurationShort(timeInterval);
            }
        }
        return result;
    }

    /**
     * Non-positive totals give "", and more than 31536000 seconds (365 days) gives the over-a-year
     * text. Otherwise the full duration format is used.
     */
    public static String remainingTimeText(long remainingTimeTotalSeconds) {
        if (remainingTimeTotalSeconds <= 0) {
            return "";
        } else if (remainingTimeTotalSeconds > 31536000L) {
            return "超过一年";
        }
        return DateUtils.formatDurationFull(remainingTimeTotalSeconds);
    }

    /**
     * Deletes every run of characters outside the allowed set: digits, ASCII letters, CJK
     * ideographs U+4E00–U+9FA5, and the listed ASCII and full-width punctuation. Spaces, ASCII "!"
     * and "?", and emoji are removed, so "a b!c" becomes "abc". Null or empty input is returned as
     * is.
     */
    public static String stripInvalidChars(final String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5.，,。、_:？！（）()<>《》“”;；{}【】=\\-\\[\\]\"\']+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.replaceAll("");
    }
}
