// Stand-in for the DesktopNotify library's notificaciones.DesktopNotifyDriver (no registry serves it): the screen corner of the notices.
package notificaciones;

public class DesktopNotifyDriver {

    public enum NotificationPosition { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public static NotificationPosition currentPos = NotificationPosition.BOTTOM_RIGHT;
}
