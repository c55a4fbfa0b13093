/*
 * Holds one public static string naming the message catalog.
 */
package message.alarm;

public class MessageCatalog {
    /**
     * 分类消息
     */
    public static String  catalog        = "Message_Catalog";

}
