package com.sellenia.routing;

/**
 * A node in a reference-counted path. Each node holds one reference on its parent, and a node goes
 * back to the pool at index bucket once its count drops to zero.
 */
public class PathNode
{
	private short slot;
	private short weight;
	private byte depth;
	private byte mark = 0;
	private byte bucket;
	private byte offset;
	private PathNode parent;
	private short refCount;
	private int cost = 0 ;
		
	public PathNode()
	{
		refCount = 0;
		weight = 0;
		depth = 0;
		mark = 0;
		bucket = 0;
		offset = 0;
		cost = 0;
		// A slot of -1 marks a node that has no slot assigned yet.
		slot = -1;
	}

	/**
	 * Get the slot number at which this point is located.
	 * 
	 * @return The slot number of this point.
	 */
	public short getSlot()
	{
		return slot;
	}

	/**
	 * Get the parent path point of this point.
	 * 
	 * @return The parent path point.
	 */
	public PathNode getParent()
	{
		return parent;
	}

	/**
	 * Set the parent of this path point.
	 * 
	 * Setting the parent to this point increments the reference count
	 * of the parent, and updates the depth of this to the depth of
	 * the parent plus one, capped at 127. If a null parent is specified,
	 * depth is set to one.
	 * 
	 * @param p The parent of this
	 */
	public void setParent(PathNode p)
	{
		parent = p;
	
		if (p != null)
		{
			p.retain();
			// Depth is stored in a byte, so it stops at 127 instead of wrapping to a negative
			// value.
			depth = p.depth;
			if (depth < 127)
			{
				depth++;
			}
		}
		else
		{
			depth = 1;
		}
	}
	
	/**
	 * Return the depth in the path, where the first node is depth 1.
	 * 
	 * @return The depth of this point.
	 */
	public int getDepth()
	{
		return depth;
	}
	
	/**
	 * Return the ancestor of this node at the given depth.
	 * 
	 * The depth is decreased by one for each tier up in the path.
	 * The current node will be returned for a depth of zero.
	 * If the ancestor is null (i.e., the path is shorter than the
	 * specified depth), null will be returned.
	 * 
	 * @param depth The number of tiers to move up in the path.
	 * 
	 * @return The ancestor at the given depth; possibly null.
	 */
	public PathNode getAncestor(int depth)
	{
		PathNode answer;
		
		if (depth <= 0)
		{
			answer = this;
		}
		else if (parent == null)
		{
			answer = null;
		}
		else
		{
			answer = parent.getAncestor(depth - 1);
		}
		
		return answer;
	}
	
	/**
	 * Reset the reference count, parent and depth.
	 */
	public void reset()
	{
		refCount = 0;
		parent = null;
		depth = 0;
	}
	
	/**
	 * Increment the reference count of this path point.
	 */
	public void retain()
	{
		refCount++;
	}
	
	/**
	 * Decrement the reference count of this path point,
	 * and return it to its origin pool if the reference
	 * count is zero.
	 * 
	 * Returning the point to the origin has the side effect
	 * of following each node in the path and decrementing
	 * their reference count too.
	 * 
	 * @param pools The recycling pools for paths.
	 * 
	 * @return true if the point has not been recycled.
	 */
	public boolean release(RecyclingPool[] pools)
	{
		boolean answer;
		
		refCount--;

		// Uses <= 0, so a node that was never retained is recycled on its first release.
		if (refCount <= 0)
		{
			returnToPool(pools);
			answer = false;
		}
		else
		{
			answer = true;
		}

		return answer;
	}

	/**
	 * Return this point to its origin pool.
	 * 
	 * @param pools The recycling pools for paths.
	 */
	public void returnToPool(RecyclingPool[] pools)
	{
		// Releasing the parent first walks up the chain. An ancestor is recycled only when no
		// other path still holds it.
		if (parent != null)
		{
			parent.release(pools);
		}
		
		// With null pools the chain is still released, but this node is not put back anywhere.
		if (pools != null)
		{
			pools[bucket].release(this);
		}
	}
	
	/**
	 * Set the slot number for this path point.
	 * 
	 * @param slot The new slot number of this point.
	 */
	public void setSlot(short slot)
	{
		this.slot = slot;
	}
	
	/**
	 * Set the bucket and offset within bucket that this point occupies.
	 * 
	 * @param bucket The logical bucket being used.
	 * @param offset The offset of this point within that bucket.
	 */
	public void setBucketOffset(byte bucket, byte offset)
	{
		this.bucket = bucket;
		this.offset = offset;
	}
	
	/**
	 * Set the offset within bucket that this point occupies.
	 * 
	 * @param offset The offset of this point within that bucket.
	 */
	public void setOffset(byte offset)
	{
		this.offset = offset;
	}
	
	/**
	 * Get the bucket number for this point.
	 * 
	 * @return The bucket number for this point.
	 */
	public byte getBucket()
	{
		return bucket;
	}
	
	/**
	 * Get the offset within its bucket that this point occupies.
	 * 
	 * @return The offset within the bucket.
	 */
	public byte getOffset()
	{
		return offset;
	}
	
	/**
	 * Set the weight for this path point.
	 * 
	 * @param weight The weight for this point.
	 */
	public void setWeight(short weight)
	{
		this.weight = weight;
	}
	
	/**
	 * Add the given amount to the weight for this path point.
	 */
	public void addWeight(short delta)
	{
		weight += delta;
	}
	
	/**
	 * Return the weight for this path point.
	 * 
	 * @return The weight.
	 */
	public short getWeight()
	{
		return weight;
	}
	
	/**
	 * Set the given mark value on this point.
	 * 
	 * @param mark The mark value to set.
	 */
	public void setMark(byte mark)
	{
		this.mark = mark;
	}

	/**
	 * Return the value of the mark set on this point.
	 * 
	 * @return The mark value.
	 */
	public byte getMark()
	{
		return mark;
	}
	
	public void setCost(int cost)
	{
		this.cost = cost ;
	}

	/**
	 * Keeps keep+1 nodes, counting this one. For example, keep 2 keeps this node, its parent and
	 * its grandparent, and releases everything above. Depth is not recomputed.
	 */
	public void releaseAncestors(int keep, RecyclingPool[] pools)
	{
		if (keep <= 0)
		{
			if (parent != null)
			{
				parent.release(pools);
				// Cleared so that this node no longer refers to a parent that may now be recycled.
				parent = null ;
			}
		}
		else if (parent != null)
		{
			parent.releaseAncestors(keep - 1, pools);
		}
	}

	public void copyCostFrom(PathNode n)
	{
		this.cost = n.cost ;
	}

	public void setDepthLimit(int maxDepth)
	{
		// Clamped before the cast so that large limits give 127 instead of a wrapped byte.
		depth = (byte)Math.min(127, maxDepth);
	}
	
	public int getCost()
	{
		return cost;
	}
}
