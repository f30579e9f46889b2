// Stand-in for the chat SDK's MessageBody (the real SDK is not available here): the content of a
// message.
package com.easemob.chat;

public abstract class MessageBody {
}
