// Stands in for the AnyChat core SDK's video call event interface (request, reply, start, finish).
package com.soltetra.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}
