/*
 * Stand-in for NodeMedia's publisher callback (cn.nodemedia): hears the publisher's events.
 */
package cn.nodemedia;

public interface NodePublisherDelegate {
    void onEventCallback(NodePublisher publisher, int event, String msg);
}
