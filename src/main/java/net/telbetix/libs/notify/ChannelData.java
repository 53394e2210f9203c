/*
 * Holds settings that get copied into an Android notification channel.
 */
package net.telbetix.libs.notify;

public class ChannelData {
    public String ID;
    public String Name;
    public String Description;
    public int Importance;
    public int LockScreenVisibility;
    public boolean IsVibration;
}
