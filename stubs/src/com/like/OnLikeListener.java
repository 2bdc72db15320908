// Stands in for com.github.jd-alexander:LikeButton's OnLikeListener (not served).
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
