/*
 * EventSender sends each constant's name as the engine method name.
 */
package com.dralanix.uniwebview

enum class EventType {
    CaptureSnapshotFinished,
}
