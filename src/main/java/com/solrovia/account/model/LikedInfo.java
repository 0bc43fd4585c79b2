package com.solrovia.account.model;

/** One page of the likes the user's comments got. */
public class LikedInfo {
}
