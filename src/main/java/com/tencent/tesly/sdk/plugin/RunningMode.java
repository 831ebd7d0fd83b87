/*
 * Chooses whether a plugin writes once on a threshold hook or periodically in a loop.
 */
package com.tencent.tesly.sdk.plugin;

public enum RunningMode
{
	Thresdhold,		/*在达到一定阈值的时候进行打点；<br>*/
	Frequently,		/*按照一定频率定时进行打点；<br>*/
}
