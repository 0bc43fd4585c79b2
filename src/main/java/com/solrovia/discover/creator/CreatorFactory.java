package com.solrovia.discover.creator;

/** Maps a feed item's showType to the creator that builds its row. */
public class CreatorFactory {
	public static final int SHOW_TEXT = 1;
	public static final int SHOW_SINGLE_IMAGE = 2;
	public static final int SHOW_MULTI_IMAGE = 3;
	public static final int SHOW_LARGE_IMAGE = 4;
	public static final int SHOW_VIDEO = 5;
	public static final int SHOW_AD_SMALL = 6;
	public static final int SHOW_AD_BIG = 7;
	public static final int SHOW_TOPIC = 8;
	public static final int SHOW_LEFT_IMAGE = 9;
	public static final int SHOW_HEADER = 10;
	public static final int SHOW_EMPTY = 11;
	public static final int SHOW_HORIZON = 13;
	public static final int SHOW_HORIZON_SNAP = 16;

	/** flag: whether the row shows its no-interest / share / collect actions. */
	public ListCreator createCreator(int showType, boolean flag) {
		switch (showType) {
			case SHOW_SINGLE_IMAGE:
				return new SingleImageNewsCreator(flag);
			case SHOW_MULTI_IMAGE:
				return new MultiImageCreator(flag);
			case SHOW_LARGE_IMAGE:
				return new LargeImageCreator(flag);
			case SHOW_VIDEO:
				return new VideoItemCreator();
			case SHOW_AD_SMALL:
			case SHOW_AD_BIG:
				return new AdItemCreator();
			case SHOW_TOPIC:
				return new NewsTopicCreator(flag);
			case SHOW_LEFT_IMAGE:
				return new SingleLeftImageCreator(flag);
			case SHOW_HEADER:
				return new HeaderImageItemCreator();
			case SHOW_EMPTY:
				return new EmptyCreator();
			case SHOW_HORIZON:
			case 14:
			case 15:
			case SHOW_HORIZON_SNAP:
				return new HorizonListCreator();
			default:
				return new JokeItemCreator(flag);
		}
	}

	/** Row-type index for an adapter: one per creator class, range 0..VIEW_TYPE_COUNT-1. */
	public static int viewTypeOf(int showType) {
		switch (showType) {
			case SHOW_SINGLE_IMAGE: return 1;
			case SHOW_MULTI_IMAGE: return 2;
			case SHOW_LARGE_IMAGE: return 3;
			case SHOW_VIDEO: return 4;
			case SHOW_AD_SMALL:
			case SHOW_AD_BIG: return 5;
			case SHOW_TOPIC: return 6;
			case SHOW_LEFT_IMAGE: return 7;
			case SHOW_HEADER: return 8;
			case SHOW_EMPTY: return 9;
			case SHOW_HORIZON:
			case 14:
			case 15:
			case SHOW_HORIZON_SNAP: return 10;
			default: return 0;
		}
	}

	public static final int VIEW_TYPE_COUNT = 11;
}
