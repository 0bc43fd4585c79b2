package com.solrovia.discover.creator;

/** Maps a feed item's showType to the creator that builds its row. */
public class CreatorFactory {
	/** Row-type index by showType 0..16, one per creator class; any other showType is a joke row (0). */
	private static final int[] VIEW_TYPES = {0, 0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9, 0, 10, 10, 10, 10};
	public static final int VIEW_TYPE_COUNT = 11;

	/** flag: whether the row shows its no-interest / share / collect actions. */
	public ListCreator createCreator(int showType, boolean flag) {
		switch (viewTypeOf(showType)) {
			case 1:
				return new SingleImageNewsCreator(flag);
			case 2:
				return new MultiImageCreator(flag);
			case 3:
				return new LargeImageCreator(flag);
			case 4:
				return new VideoItemCreator();
			case 5:
				return new AdItemCreator();
			case 6:
				return new NewsTopicCreator(flag);
			case 7:
				return new SingleLeftImageCreator(flag);
			case 8:
				return new HeaderImageItemCreator();
			case 9:
				return new EmptyCreator();
			case 10:
				return new HorizonListCreator();
			default:
				return new JokeItemCreator(flag);
		}
	}

	public static int viewTypeOf(int showType) {
		return showType >= 0 && showType < VIEW_TYPES.length ? VIEW_TYPES[showType] : 0;
	}
}
