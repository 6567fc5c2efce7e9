package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileTableHandler implements ResultListener
{
	/**
	 * The sys_tables operation: the visible tables of the list, with their catalog and schema.
	 */
	@Override
	public void execute(ActionContext context) throws CollectorException
	{
		buildTableList(context);
		// The views of the session are listed beside the files.
		Connection session=(Connection)context.getAttribute("connection");
		for(String view:session.getViews().keySet())
		{
			Event event=context.getEvent();
			event.put("BaseCatalogName",session.getCatalog());
			event.put("BaseSchemaName",session.getSchema());
			event.put("TableName",view);
			event.put("TableType","VIEW");
			context.commit();
		}
		for(Event table:new ArrayList<Event>(context.getOutput()))
		{
			if(Strings.toBoolean(table.getValue("IsHidden"),false))
				context.getOutput().remove(table);
			table.setValue("CatalogName",table.getValue("BaseCatalogName"));
			table.setValue("SchemaName",table.getValue("BaseSchemaName"));
		}
	}

	public String getSourceLabel()
	{
		return null;
	}

	public void buildTableList(ActionContext context)
			throws CollectorException
	{
		Connection con=(Connection)context.getAttribute("connection");
		FileTableSettings st=FileTableSettings.of(context,context.getSettings(),
				con.getSettings());

		// If the tables are aggregated, a single view stands
		// for all the file tables.
		if(st.aggregated)
		{
			if(!OperatorUtils.canAggregate(context))
				return;

			Event event=context.getEvent();
			event.put("BaseCatalogName",con.getCatalog());
			event.put("BaseSchemaName",con.getSchema());
			event.put("BaseTableName","AggregatedFiles");
			event.put("TableName","AggregatedFiles");
			event.put("TableType","VIEW");
			event.put("other:uri",st.uri);
			context.commit();
			return;
		}

		if(!OperatorUtils.canBuild(context))
			return;

		String wantedName=context.getValue("TableName");

		// At this point, we always produce a list of physical tables
		Event uriEvent=context.createEvent(); // used to resolve the url

		Strings.copyProperties(context.getSettings(),uriEvent,false);
		OperatorUtils.applyConnection(uriEvent,con);
		UriResolver.prepareConnection(context,uriEvent,con);
		String uri=uriEvent.get("URI");

		StorageType type=ConnectorFactory.getConnectionType(uri,con);

		try
		{
			// HTTP, HTTPS and custom streams always give exactly one table, named "streamedtable".
			if(type==StorageType.HTTP || type==StorageType.HTTPS ||
					type==StorageType.CUSTOM_STREAM)
			{
				// Streamed sources are never treated as a
				// directory. There is only one table.

				addFileTable(context,uri,"streamedtable",st);
			}
			else
			{
				if(!isDirectory(uri,type))
				{
					// Not a directory
					if(Strings.isBlank(wantedName))
						wantedName=Strings.getBaseName(uri);

					addFileTable(context,uri,wantedName,st);
				}
				else
				{
					String root=UriResolver.extractRootUrl(uri);

					FileListingRequest session=new FileListingRequest(context,
							uriEvent);
					StorageProvider provider=ProviderRegistry.getInstance().
							getProvider(session);

					session.setSetting("IncludeFiles",st.includeFiles);
					String remoteName=session.getPath();

					ArrayList<StorageItem> children=provider.listItems(
							new StorageItem(session.getProtocol(),remoteName));
					// The provider is closed before the names are used; an IOException from the
					// listing fails the table list.
					provider.close();

					// An empty listing still yields one table when the path ends in ".gz".
					if(children.size()==0)
					{
						// If the uri points to a gzipped file, then
						// remoteName ends with ".gz". In that case, we
						// still produce a table.

						if(remoteName.endsWith(".gz"))
						{
							String name=Strings.getBaseName(remoteName);
							addFileTable(context,root+remoteName,name,st);
						}
					}
					else
					{
						for(StorageItem child:children)
						{
							String name=child.getName();
							boolean archive=isArchive(name);

							// Only files that are not archives produce a table.

							if(child.isFile() && !archive && !st.excludes(name))
							{
								String extra=child.getPath();
								// The child path is assumed to start with remoteName; the leftover
								// part, minus one leading separator, becomes the table name.
								String suffix=extra.substring(remoteName.length());
								if(suffix.startsWith("/") ||
										suffix.startsWith(File.separator))
									suffix=suffix.substring(1);

								addFileTable(context,root+extra,suffix,st);
							}
						}
					}
				}
			}
		}
		catch(IOException e2)
		{
			throw new CollectorException("Storage",e2.getMessage(),e2);
		}
	}

	private void addFileTable(ActionContext context,String uri,String name,
			FileTableSettings st) throws CollectorException
	{
		// Both the platform separator and "/" are replaced so a nested path flattens into one
		// table name.
		name=Strings.replace(name,File.separator,st.separatorReplacement);
		name=Strings.replace(name,"/",st.separatorReplacement);
		name=decodePath(name,st.decodePaths);
		// Each file gives a visible table and a hidden twin whose name has a ".csv" suffix added
		// or its extension removed; with ExcludeFileExtensions the visible one is without it.
		boolean strip=st.excludeFileExtensions && Strings.getExtension(name).length()>0;
		addTableEntry(context,uri,strip ? stripExtension(name) : name,false);
		addTableEntry(context,uri,strip ? name : ensureCsvSuffix(name),true);
	}

	private void addTableEntry(ActionContext context,String uri,String name,
			boolean hidden) throws CollectorException
	{
		context.setValue("BaseTableName",name);
		context.setValue("TableName",name);
		Connection con=(Connection)context.getAttribute("connection");
		context.setValue("BaseSchemaName",con.getSchema());
		context.setValue("BaseCatalogName",con.getCatalog());
		context.setValue("TableType","TABLE");
		context.setValue("IsHidden",
				Strings.booleanToString(hidden));
		context.setValue("other:uri",uri);
		context.commit();
	}

	private String decodePath(String name,boolean decode)
	{
		String decoded=name;

		if(decode)
		{
			try
			{
				// A name that fails to decode is kept as it was.
				decoded=Strings.decodeUrl(decoded);
			}
			catch(Exception e)
			{
			}
		}

		return decoded;
	}

	private boolean isDirectory(String url,StorageType type)
	{
		// Archive and ".gz" names are listed like folders, so they are not read as a single file.
		if(isArchive(url) || url.endsWith(".gz"))
			return true;

		if(type==StorageType.LOCAL_FILE)
			return Strings.isDirectory(url);

		if(url.endsWith("/"))
			return true;

		// Remote paths without a trailing slash count as directories when their last segment has
		// no dot; if parsing fails the raw url is tested the same way, and false is the last
		// fallback.
		try
		{
			PathParser pathParser=new PathParser(url);
			return(!Strings.getFileName(pathParser.getPath()).contains("."));
		}
		catch(Exception e)
		{
			try
			{
				return(!Strings.getFileName(url).contains("."));
			}
			catch(Exception e2)
			{
				return false;
			}
		}
	}

	private boolean isArchive(String name)
	{
		return name.endsWith(".tar.gz") || name.endsWith(".tar") ||
				name.endsWith(".zip");
	}

	private String ensureCsvSuffix(String name)
	{
		String extension=Strings.getExtension(name);
		// "data" becomes "data.csv", while "data.txt" goes through stripExtension.
		if(extension.length()==0)
			return name+".csv";

		return stripExtension(name);
	}

	private String stripExtension(String name)
	{
		String extension=Strings.getExtension(name);
		// What remains depends on whether Strings.getExtension returns the dot as well.
		return name.substring(0,name.length()-extension.length());
	}
}
