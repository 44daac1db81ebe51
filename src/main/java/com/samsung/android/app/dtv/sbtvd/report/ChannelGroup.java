/*
 * Pairs a fixed weight with a reassignable array of channels.
 */
package com.samsung.android.app.dtv.sbtvd.report;

import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

class ChannelGroup
{
  MtvProvider.MtvChannel[] channels;
  final float weight;
  
  ChannelGroup(float weight, MtvProvider.MtvChannel[] channels)
  {
    this.weight = weight;
    this.channels = channels;
  }
}
