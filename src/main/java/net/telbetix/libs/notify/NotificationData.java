package net.telbetix.libs.notify;

public class NotificationData {
    /**
     * Also used as the alarm request code and the stored schedule key.
     */
    public int id; // 알림 아이디
    public String smallIcon; // 상태표시줄 아이콘
    public String largeIcon; // 큰 아이콘
    public int color; // 작은 아이콘의 색
    public String title; // 알림창에 보이는 제목
    public String text; // 알림창에 보이는 내용
    public String ticker; // 접근성 문제없는 상태표시줄의 아이콘 내용
    public int priority; // 중요도
    public boolean isAutoCancel; // 사용자가 누르면 자동으로 사라지게
    /**
     * In milliseconds; above zero, the notification is scheduled.
     */
    public long delay; // 지연 시간
    public ChannelData channelData; // 채널정보
    public int badgeIconType;
}
