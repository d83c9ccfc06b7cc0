/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
