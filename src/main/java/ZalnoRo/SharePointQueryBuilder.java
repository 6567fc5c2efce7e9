/*
 * Translates a parsed query block and the list's column metadata into SharePoint request text: a
 * CAML Query element (Where plus OrderBy) or a comma-separated list of field internal names,
 * chosen by the type argument. buildCaml walks the where expression recursively; each
 * column-versus-value predicate becomes one CAML condition through operatorName, formatValue and
 * buildCondition, and And/Or nodes combine their children. A null from buildCaml means the
 * condition cannot be expressed in CAML and is left out of the request. The edition string changes
 * only how IN lists are written.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharePointQueryBuilder extends QueryBuilderBase {
	/**
	 * Type names accepted by buildQuery, matched case-insensitively; any other type yields "".
	 */
	private static String SELECT_COLUMNS = "SPSelectColumns";
	private static String CAML_QUERY = "CAMLQuery";
	private static String ID_NOT_NULL_FILTER = "<IsNotNull><FieldRef Name='ID'/></IsNotNull>";
	private static String ORDER_BY_ID = "<OrderBy><FieldRef Name=\"ID\" /></OrderBy>";	
	
	/**
	 * Defaults ignorePseudoColumnInSelect to true, so a "*" select list produces an empty field
	 * list.
	 */
	public String buildQuery(String type, QueryBlock block, TableMetadata table, String edition, boolean useLimit, boolean includeDefaultOrdering) throws CollectorException {
		return buildQuery(type, block, table, edition, useLimit, includeDefaultOrdering, true);
	}
	
	public String buildQuery(String type, QueryBlock block, TableMetadata table, String edition, boolean useLimit, boolean includeDefaultOrdering,
	boolean ignorePseudoColumnInSelect) throws CollectorException {		
		if (type.equalsIgnoreCase(CAML_QUERY)) {
			String result = "";
			
		// build Where
			String where = "";
			String order = "";
			
			// without a where clause, a limited query filters on a non-null ID
			String camlWhereExpression = null;
			// A block without a WHERE gets the ID-not-null filter only when a limit is applied; a
			// null block goes to buildCaml with a null leaf and so yields no Where.
			if (block != null && block.getWhere() == null) {
				if (useLimit) {
					camlWhereExpression = ID_NOT_NULL_FILTER;
				}
			} else
				camlWhereExpression = buildCaml(block, block == null ? null : block.getWhere(), table, edition);

			// buildCaml returns null when nothing could be translated, and then no Where element
			// is written.
			if (!StringUtils.isEmpty(camlWhereExpression)) {
				where = StringUtils.format("<Where>{0}</Where>", new String[]{camlWhereExpression.toString()});
			}
		// build Order By
			if (block!=null && block.getOrderBy()!=null) {
				// Only plain column references are sorted on; other expressions and columns
				// missing from the metadata are skipped.
				for (OrderByItem sortItem : block.getOrderBy()) {
					if (sortItem.getExpression() instanceof TableReference) {
						ColumnInfo c = table.getColumn(((TableReference)sortItem.getExpression()).getName());
						if (c != null) {
							String internalcolumnname = c.getProperty("internalcolumnname");
							order += StringUtils.format("<FieldRef Name='{0}' Ascending='{1}'/>", new String[] {internalcolumnname, sortItem.getDirection()==SortDirection.Asc ? "True" : "False"});
						}						
					}
				}
				if (!StringUtils.isEmpty(order)){
					order="<OrderBy>" + order + "</OrderBy>";
				} else {
					// Reached only when an ORDER BY list exists but none of its items mapped to a
					// column; then ordering falls back to ID if default ordering or a limit is
					// requested.
					if (includeDefaultOrdering || useLimit )
					order = ORDER_BY_ID;
				}
			}
			
			// With neither part, e.g. no WHERE, no limit and no ORDER BY, the result is the empty
			// string.
			if (where.length() > 0 || order.length() > 0) {
				result = "<Query>" + where + order + "</Query>";
			}
			return result;
		}
		else if (type.equalsIgnoreCase(SELECT_COLUMNS)) {
			StringBuilder fieldRefs = new StringBuilder();
			if (block==null || block.getColumns() == null) {
				// nothing to do
			}
			else if (((Reference)block.getColumns().get(0)).matches("*")) {
				// columns all
				if (!ignorePseudoColumnInSelect) {
					// Every column is listed in metadata order, e.g. columns A, B and C give
					// "A,B,C".
					int count = table.getColumnCount();
					for (int i = 0; i< count; i++) {
						ColumnInfo c = table.getColumn(i);
						if (fieldRefs.length()>0) {
							fieldRefs.append(",");
						}
						fieldRefs.append(getInternalName(c));
					}														
				}
			}
			else {
				// columns
				for (Object item : block.getColumns()) {
					// getInternalName picks the name that is written for each selected column.
					ColumnInfo c = table.getColumn(((Reference)item).getName());
					if (fieldRefs.length()>0) fieldRefs.append(",");
					fieldRefs.append(getInternalName(c));
				}					
			}
			return fieldRefs.toString();
		} else
			return "";
	}
	
	/**
	 * Maps the predicate operator to a CAML element name; null (an untranslatable LIKE) and "" (an
	 * operator with no element) both make buildCaml drop the condition.
	 */
	private static String operatorName(BinaryPredicate predicate) {
		switch (predicate.getOperator()) {
			case EQUAL:
				return "Eq";
				
			case BIGGER_EQUAL:
				return "Geq";

			case NOT_EQUAL:
				return "Neq";
				
			case SMALLER_EQUAL:
				return "Leq";
				
			case SMALLER:
				return "Lt";
				
			case BIGGER:
				return "Gt";
				
			case IS:
				return "IsNull";
				
			case IS_NOT:
				return "IsNotNull";
				
			case CONTAINS:
				return "Contains";
				
			case IN:
				return "In";
				
			case LIKE:
				Literal literal = getLiteral(predicate);
				if (literal != null) {
					String value = literal.getString("");
					// "%abc%" has no inner '%', so it maps to Contains; a lone "%" also passes,
					// because the length check short-circuits the substring test.
					if (value.startsWith("%") && value.endsWith("%") && (value.length() < 2 || value.substring(1, value.length() - 1).indexOf('%') < 0)) {
						return "Contains";
					} else if (value.endsWith("%") && value.indexOf('%') == value.length() - 1) {
						return "BeginsWith";
					}
				}
				return null;
				
			default: 
				// Function-style predicates are recognised by name only for BEGINSWITH.
				String functionName = predicate.getFunctionName();
				if (!StringUtils.isEmpty(functionName)) {
					if (functionName.equalsIgnoreCase("BEGINSWITH"))
						return "BeginsWith";
				}
				
				// An operator CAML has no element for: the caller drops the condition.
				return "";
		}
	}
	
	/**
	 * True only when one side is a column reference and the other a syntax node or a list, i.e. a
	 * column compared with a value.
	 */
	private static boolean isColumnComparison(BinaryPredicate predicate) {
		if (predicate.getLeft() instanceof TableReference && (predicate.getRight() instanceof SyntaxNode || predicate.getRight() instanceof InList)) {
			return true;
		} else if ((predicate.getLeft() instanceof SyntaxNode || predicate.getLeft() instanceof InList ) && predicate.getRight() instanceof TableReference) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * When both sides are column references, the left one wins.
	 */
	private static TableReference getColumnRef(BinaryPredicate predicate) {
		if (predicate.getLeft() instanceof TableReference) {
			return (TableReference) predicate.getLeft();
		} else if (predicate.getRight() instanceof TableReference) {
			return (TableReference) predicate.getRight();
		} else {
			return null;
		}
	}
	
	/**
	 * The right side is preferred unless it is itself a column reference; the left side is used
	 * otherwise.
	 */
	private static Expression getValueTerm(BinaryPredicate predicate) {
		if (predicate.getRight() instanceof SyntaxNode && !(predicate.getRight() instanceof TableReference) || predicate.getRight() instanceof InList) {
			return predicate.getRight();
		} else if (predicate.getLeft() instanceof SyntaxNode || predicate.getLeft() instanceof InList) {
			return predicate.getLeft();
		} else {
			return null;
		}
	}
	
	private static Literal getLiteral(BinaryPredicate predicate) {
		// A list operand outside IN (NOT IN) has no single literal.
		Expression term = getValueTerm(predicate);
		// A list operand is not a SyntaxNode, so it yields null here.
		SyntaxNode column = term instanceof SyntaxNode ? (SyntaxNode)term : null;
		return column == null ? null : column.getLiteral();
	}
	
	private static Literal[] getLiteralArray(BinaryPredicate predicate) {
		// Any list item that is not a literal node makes the whole array null, e.g. IN (1, col),
		// and buildCaml then drops the condition.
		InList targets = (InList)getValueTerm(predicate);
		
		if (targets != null){
			Expression[] items = targets.getItems().toArray(new Expression[0]);
			Literal[] result = new Literal[items.length];
			
			for (int i=0; i < items.length; i++){
				if (!(items[i] instanceof SyntaxNode) || ((SyntaxNode) items[i]).getLiteral() == null){
					return null;
				}
				
				result[i] = ((SyntaxNode) items[i]).getLiteral();
			}
			
			return result;			
		}
		
		return null;
	}
	
	/**
	 * For LIKE the '%' signs are removed first, so "%abc%" becomes "abc"; datetimes are
	 * reformatted, booleans become "1" or "0", and other values are escaped.
	 */
	private static String formatValue(Operator operator, String dataType, String value) throws CollectorException {
		if (operator == Operator.LIKE) {
			value = stripWildcards(value);
		}
		if (dataType.equals("datetime")) 
			return DateTimeValue.parse(value, false, true).format("yyyy-MM-dd'T'HH:mm:ssZ");
		else if (dataType.equals("boolean")) 
			return BooleanValues.isTrue(value) ? "1" : "0";
		else
			return StringUtils.escape(value);
	}
	
	private static String stripWildcards(String search) {
		return search == null ? null : search.replace("%", "");
	}
	
	private static String buildCondition(String columnName, String dataType, String operatorName, List<String> values, String edition) {
		// The null tests take a field reference but no Value element.
		if (operatorName.equals("IsNull") || operatorName.equals("IsNotNull") ) {
			return StringUtils.format("<{0}><FieldRef Name='{1}'/></{0}>", new String[] {operatorName, columnName});
		}
		
		if (operatorName.equals("In")) {
			StringBuilder inResult = new StringBuilder();
			
			// Online editions get one native In element with a Values list; other editions get
			// nested Or/Eq: values a, b, c give Or(Or(Eq a, Eq b), Eq c), and a single value gives
			// a bare Eq.
			if (isOnlineSite(edition)){				
				inResult.append(StringUtils.format("<{0}><FieldRef Name='{1}'/><Values>", new String[] {operatorName, columnName}));
				for (int i = 0; i < values.size(); i++) {
					inResult.append(StringUtils.format("<Value Type='{0}'>{1}</Value>", new String[] {dataType, values.get(i)}));
				}				
				inResult.append(StringUtils.format("</Values></{0}>", new String[] {operatorName}));
			}
			else {				
				for (int i = 0; i < values.size(); i++) {
					inResult.append(StringUtils.format("<Eq><FieldRef Name='{0}'/>", new String[] {columnName}));
					inResult.append(StringUtils.format("<Value Type='{0}'>{1}</Value></Eq>", new String[] {dataType, values.get(i)}));
					if (i > 0){
						inResult.insert(0,"<Or>");
						inResult.append("</Or>");
					}
				}								
			}
			return inResult.toString();
		}
		
		String value = "";
		if (dataType.equals("datetime")) {
			// Only the first value is used for non-IN operators; buildCaml sends none without one.
			value = StringUtils.format("<Value IncludeTimeValue='TRUE' StorageTZ='TRUE' Type='{0}'>{1}</Value>", new String[] {dataType, values.get(0)});
		}
		else 
			value = StringUtils.format("<Value Type='{0}'>{1}</Value>", new String[] {dataType, values.get(0)});
		// These id types compare the lookup id rather than the display value, which
		// LookupId='TRUE' requests.
		if (dataType.equals("user_id") || dataType.equals("lookup_id") || dataType.equals("taxonomyfieldtype_id")){
			return StringUtils.format("<{0}><FieldRef Name='{1}' LookupId='TRUE'/>{2}</{0}>", new String[] {operatorName, columnName, value});
		}
		else
			return StringUtils.format("<{0}><FieldRef Name='{1}'/>{2}</{0}>", new String[] {operatorName, columnName, value});
	}
	
	/**
	 * Edition names are compared exactly and case-sensitively.
	 */
	private static boolean isOnlineSite(String edition){
		if (edition != null && (edition.equals("sharepointonline") || edition.equals("online")))
			return true;
		else
			return false;		
	}
	
	/**
	 * Returns the CAML fragment for a where-expression node, or null when the node cannot be
	 * expressed in CAML.
	 */
	public static String buildCaml(ExpressionVisitor parent,Expression leaf, TableMetadata table, String edition) throws CollectorException {
		if (leaf instanceof BinaryPredicate) {
			BinaryPredicate predicate = (BinaryPredicate)leaf;
			if (!isColumnComparison(predicate)) return null;
			// get column name
			TableReference ref = getColumnRef(predicate);
			// a column of another table (the query around a correlated subquery) is no field of the list
			if (ref.getOwner() != null && parent instanceof QueryBlock && !StringUtils.equalsIgnoreCase(ref.getOwner().getAlias(), ((QueryBlock)parent).getPrimaryTable().getAlias())) return null;
			String columnName = ref.getName();
			// Resolving through the parent scope replaces an alias with the underlying column name
			// when it resolves to a column.
			Reference column = parent.resolve(ref.getQualifier(),columnName);
			if (column instanceof TableReference)
				columnName = column.getName();
			// exclude pseudocolumns
			String[] pseudoColumns = ColumnCatalog.DEFAULT.getNames(ColumnCategory.PseudoColumns, new String[0]);
			for (int j=0;j < pseudoColumns.length; j++)
				if (StringUtils.equalsIgnoreCase(columnName, pseudoColumns[j])) return null;
			
			List<String> values = new ArrayList<String>();
			String result = "";
			// search columns by name
			if (table == null || table.findColumnIndex(columnName, columnName) == -1)
					throw SharePointMessages.formatError("SharePointException", "The {0} column is not found.", new String[] {columnName});
			ColumnInfo col = table.getColumn(columnName);
			String internalName = StringUtils.defaultIfEmpty(col.getProperty("internalcolumnname"),columnName);
			String datasourcedatatype = col.getProperty("other:datasourcedatatype");
			// Without a source type the value is typed as "text"; types are lowercased before the
			// checks below.
			String dataType = StringUtils.isEmpty(datasourcedatatype) ? "text": datasourcedatatype.toLowerCase();
			Operator operator = predicate.getOperator();
			// "calculated(number)" becomes "number"; a bare "calculated" becomes "Calculated".
			if (dataType.startsWith("calculated")) {
				if (dataType.contains("(") && dataType.endsWith(")"))
					dataType = dataType.substring(dataType.indexOf("(")+1, dataType.indexOf(")"));
				else
					dataType="Calculated";
			}
			
			if (operator == Operator.IN)
			{
				Literal[] literals = getLiteralArray(predicate);
				if (literals == null){
					return null;
				}
				
				for(int i=0; i < literals.length; ++i) {
					values.add(formatValue(operator, dataType, literals[i].getString("", Locale.US)));
				}
			}
			else
			{
				Literal literal = getLiteral(predicate);
				if (literal == null){
					return null;
				}
				
				if (literal.getType() != ValueType.NULL)
					values.add(formatValue(operator, dataType, literal.getString("",Locale.US)));
			}
			String operatorName = operatorName(predicate);
			// No CAML element, or a comparison with NULL (which holds for no row): the engine
			// evaluates the condition instead.
			if (StringUtils.isEmpty(operatorName) || values.isEmpty() && !operatorName.startsWith("Is")) {
				return null;
			}
				
			return buildCondition(internalName, dataType, operatorName, values, edition);
		} 
		else if (leaf instanceof LogicalExpression) {
			LogicalExpression e = (LogicalExpression)leaf;
			
			// No And/Or wrapper when either side is a queryoptions or viewid predicate, or when
			// the operator is Unknown.
			boolean enclosingTag = true; 
			if ((e.getRight() instanceof BinaryPredicate  && (((BinaryPredicate) e.getRight()).getName().toLowerCase().equals("queryoptions") 
					|| ((BinaryPredicate) e.getRight()).getName().toLowerCase().equals("viewid")))
					|| (e.getLeft() instanceof BinaryPredicate && (((BinaryPredicate) e.getLeft()).getName().toLowerCase().equals("queryoptions") 
					|| ((BinaryPredicate) e.getLeft()).getName().toLowerCase().equals("viewid")))
					|| e.getOperator() == LogicalOperator.Unknown)
				enclosingTag=false;
			
			String leftResult = null, rightResult = null;
			// queryoptions predicates are never translated; viewid predicates still go through
			// buildCaml.
			if (!(e.getLeft() instanceof BinaryPredicate  && (((BinaryPredicate) e.getLeft()).getName().toLowerCase().equals("queryoptions"))) ) {
				leftResult = buildCaml(parent, e.getLeft(), table, edition);
			}
			if (!(e.getRight() instanceof BinaryPredicate  && (((BinaryPredicate) e.getRight()).getName().toLowerCase().equals("queryoptions"))) ) {
				rightResult = buildCaml(parent, e.getRight(), table, edition);
			}

			// When one side fails, And keeps the other side alone, which only widens the match; Or
			// keeps neither, because one branch alone would narrow it, so an empty result returns
			// null.
			if (leftResult == null || rightResult == null){
				enclosingTag=false;
			} 
			StringBuilder result = new StringBuilder();
			String operatorName = "";
			// Operators other than And and Or leave the result empty, so the node yields null.
			switch (e.getOperator()) {
				case And:
					if (leftResult != null)
						result.append(leftResult);
					if (rightResult != null)
						result.append(rightResult);
					operatorName = "And";
					break;
				case Or:
					operatorName = "Or";
					if (leftResult != null && rightResult != null) {
						result.append(leftResult);
						result.append(rightResult);
					}
					break;
			}
			if (enclosingTag){
				// E.g. a = 1 AND b = 2 gives <And><Eq>…</Eq><Eq>…</Eq></And>.
				return "<" + operatorName + ">" + result.toString() + "</" + operatorName + ">";
			} else {
				return (result.length() == 0) ? null : result.toString();
			}
		}
			
		return null;
	}
	
	/**
	 * Keeps only lowercase ASCII letters, e.g. "Ab1c" gives "bc".
	 */
	private static String lettersOnly(String string) {
		String result = "";
		for (int i=0;i<string.length();i++) {
			char ch = string.charAt(i);
			if (ch>='a' && ch<='z') result += ch;
		}
		return result;
	}
	
	/**
	 * Prefers internalcolumnname, then other:internalname, then the plain column name.
	 */
	public String getInternalName(ColumnInfo col) {
		return StringUtils.isEmpty(col.getProperty("internalcolumnname")) ?
			(StringUtils.isEmpty(col.getProperty("other:internalname")) ?
			col.getColumnName() :
			col.getProperty("other:internalname")) :
			col.getProperty("internalcolumnname");
	}
	

}
