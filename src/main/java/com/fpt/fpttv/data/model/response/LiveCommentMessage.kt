/*
 * Holds one live comment as seven string fields, each starting as an empty string, and defines
 * value equality, hashing and a readable text form by hand. Two messages count as equal exactly
 * when every field matches, so they can be compared or deduplicated by content.
 */
package com.fpt.fpttv.data.model.response

class LiveCommentMessage {
  val like: String = ""
  val icon: String = ""
  val messageId: String = ""
  val favourite: String = ""
  val message: String = ""
  val epochTime: String = ""
  val user: String = ""

  /**
   * Compares all seven fields, so two separate instances with identical text are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LiveCommentMessage) return false

    return like == other.like &&
        icon == other.icon &&
        messageId == other.messageId &&
        favourite == other.favourite &&
        message == other.message &&
        epochTime == other.epochTime &&
        user == other.user
  }

  /**
   * Combines the same seven fields with the usual multiply-by-31 scheme, so equal messages always
   * hash equally; with every field empty each step is 31 * 0 + 0, giving 0.
   */
  override fun hashCode(): Int {
    var result = like.hashCode()
    result = 31 * result + icon.hashCode()
    result = 31 * result + messageId.hashCode()
    result = 31 * result + favourite.hashCode()
    result = 31 * result + message.hashCode()
    result = 31 * result + epochTime.hashCode()
    result = 31 * result + user.hashCode()
    return result
  }

  override fun toString(): String {
    return "LiveCommentMessage(like=$like, " +
        "icon=$icon, " +
        "messageId=$messageId, " +
        "favourite=$favourite, " +
        "message=$message" +
        ", epochTime=$epochTime, " +
        "user=$user)"
  }

}
