/*
 * Copies every byte written to a primary output stream into a TemplateCache as well, so the output
 * reaches its destination and is cached in one pass. Each write goes to the primary stream first
 * and then to the cache. By default a failed cache write is logged through the owner and
 * swallowed, so the primary output still completes.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.OutputStream;

class CacheOutputStream extends OutputStream{

	private CacheOwner owner = null;
	/**
	 * When false, a cache write failure reaches the caller, and by then the primary stream has
	 * already received the bytes.
	 */
	public boolean tolerateCacheErrors = true;
	private OutputStream out = null;
	private TemplateCache os = null;
	
	public CacheOutputStream(OutputStream out, TemplateCache os, CacheOwner owner) throws IOException
	{
		this.out = out;
		this.os = os;
		this.owner = owner;
	}
	
	@Override
	public void close() throws IOException
	{
		if(out != null)
		{
			out.close();
			out = null;
		}
		if(os != null)
		{
			os.close();
			os = null;
		}
	}
	/**
	 * Closes only the cache and leaves the primary stream open, so later writes are no longer
	 * copied. After this call getCache returns null.
	 */
	public void closeCache() throws IOException
	{
		if(os != null)
		{
			os.close();
			os = null;
		}
	}
	public TemplateCache getCache()
	{
		return os;
	}

	@Override
	public void flush() throws IOException
	{
		if(out != null)
			out.flush();
		if(os != null)
			os.flush();
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		if(out != null)
			out.write(b);
		if(os != null){
			if(!tolerateCacheErrors){
				os.write(b);
			}else{
				try
				{
					os.write(b); 
				}
				catch(Exception e)
				{
					owner.log.warn("Could not write to cache stream." , e);
				}
			}
		}
	}

	@Override
	public void write(int b) throws IOException
	{
		if(out != null)
			out.write(b);
		if(os != null){
			if(!tolerateCacheErrors){
				os.write(b); 
			}else{
				try
				{
					os.write(b); 
				}
				catch(Exception e)
				{
					owner.log.warn("Could not write to cache stream." , e);
				}
			}
		}
	}

}
