package ZalnoRo;

public class PathUtil {


	public static String WILDCARD = "%";

	// path: the XML path
	// elementName: the name of the element
	// wildcard: true if a trailing wildcard should be skipped
	public static String resolveName (String path,
							  String elementName,
							  boolean wildcard) throws Exception {
		return resolveName(path, elementName, wildcard, false);
	}

	// path: the XML path
	// elementName: the name of the element
	// wildcard: true if a trailing wildcard should be skipped
	// addChildString: true if elementName + "child" should be appended when
	//                    the path ends in a wildcard.
	public static String resolveName (String path,
							  String elementName,
							  boolean wildcard,
							  boolean addChildString) throws Exception {
		return resolveName(path, elementName, wildcard, addChildString, WILDCARD);
	}

	// path: the XML path
	// elementName: the name of the element
	// wildcard: true if a trailing wildcard should be skipped
	// addChildString: true if elementName + "child" should be appended when
	//                    the path ends in a wildcard.
	// wildcardSymbol: the wild card
	public static String resolveName (String path,
							  String elementName,
							  boolean wildcard,
							  boolean addChildString,
							  String wildcardSymbol) throws Exception {

		// With no '/', ix is -1 and the whole path is the name.
		int ix = path.lastIndexOf('/');
		String name = path.substring(ix + 1);
		// if the last element is the wildcard, take the element before it
		if (wildcard && name.equals(wildcardSymbol)) {
			// get the previous element
			int ix1 = path.substring(0, ix).lastIndexOf('/');
			name = path.substring(0, ix).substring(ix1 + 1);
			if (addChildString) {
				name = name + elementName + "child";
			}
		}
		return name;
	}

	/**
	 * Removes the last numOfElements segments. trimPath("/a/b/c", 1) gives "/a/b". A count at or
	 * above the segment count gives "".
	 */
	public static String trimPath (String path, int numOfElements) {
		String thePath = path;
		String[] strings = Strings.split(thePath, true, "/");
		StringBuilder sb = new StringBuilder();
		// keep all but the last numOfElements elements
		for (int ix = 0; ix < strings.length-numOfElements; ix++) {
			sb.append("/").append(strings[ix]);
		}
		return sb.toString();
	}
}
