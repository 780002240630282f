/*
 * Stores the 4096 block states of a 16x16x16 section in one of three forms: one state id kept in
 * paletteSize while dataArray and palette are null, a sorted short palette with packed indexes, or
 * packed raw ids with no palette. Legacy nibble arrays, network buffers and get/set calls convert
 * into and out of these forms through MiteRenUtils helpers.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

public final class PalettedBlockContainer extends BlockStateContainer
{
	@Override
	public final void func_186019_a(byte[] blockIds, NibbleArray metadata, NibbleArray extension)
	{
		// An id is added only when it differs from the one before, so a section of one uniform
		// state adds a single value.
		IntList set = new IntList((byte) 0);
		int last = -1;
		for (int i = 0; i < 4096; ++i)
		{
			// Combines the block byte and metadata nibble, with the extension nibble above bit 12;
			// id 1 with metadata 2 gives 18.
			int id = (blockIds[i] & 255) << 4 | metadata.func_177480_a(i);
			if (extension != null)
			{
				id |= extension.func_177480_a(i) << 12;
			}
			if (id != last)
			{
				AsmUtil.addValue(set, last = id);
			}
		}
		if (AsmUtil.count(set) == 1)
		{
			this.paletteSize = (short) AsmUtil.firstValue(set);
			this.dataArray = null;
			this.palette = null;
		} else
		{
			// More than 255 values skip the palette and store raw ids at 16 bits each.
			if (AsmUtil.count(set) > 255)
			{
				this.bitsPerEntry = 16;
				this.palette = null;
			} else
			{
				int bits = AsmUtil.bitsFor(AsmUtil.count(set));
				this.bitsPerEntry = (short) AsmUtil.alignedSize(bits);
				this.paletteSize = (short) AsmUtil.count(set);
				short[] array;
				if ((array = this.palette) == null || array.length != 1 << bits)
				{
					this.palette = array = new short[1 << bits];
				}
				IntIterator it = AsmUtil.iterator(set);
				int j = 0;
				while (it.hasNext())
				{
					final int value = it.nextInt();
					array[j++] = (short) value;
				}
				// Only the first paletteSize entries are sorted, which the binary searches here
				// and in the setter need.
				MiteRenUtils.sortShorts(array, this.paletteSize);
			}
			long[] array2;
			// Each long holds 64 bits, so 4096 entries at bitsPerEntry bits need bitsPerEntry << 6
			// longs; 4 bits gives 256.
			if ((array2 = this.dataArray) == null || array2.length != bitsPerEntry << 6)
			{
				this.dataArray = array2 = new long[bitsPerEntry << 6];
			}
			for (int j = 0; j < 4096; ++j)
			{
				int state = (blockIds[j] & 255) << 4 | metadata.func_177480_a(j);
				if (extension != null)
				{
					state |= extension.func_177480_a(j) << 12;
				}
				if (this.palette != null)
				{
					state = MiteRenUtils.binarySearchShorts(this.palette, this.paletteSize, state);
				}
				MiteRenUtils.setPacked(array2, bitsPerEntry, j, state);
			}
		}
	}

	@Override
	public final void func_186010_a(PacketBuffer buf)
	{
		byte width;
		if ((width = buf.readByte()) <= 0 || width > 32)
		{
			throw new DecoderException("invalid data width");
		}
		int size;
		if ((size = buf.func_150792_a()) > 1 << width)
		{
			throw new DecoderException("invalid palette size");
		}
		short[] array;
		// A new array is made only when the size changed or no palette exists; otherwise array
		// stays null while incoming entries match the current palette and switches to it at the
		// first difference.
		if (size != 0 && (this.palette == null || size != this.paletteSize))
		{
			array = new short[AsmUtil.alignedSize(size)];
			this.paletteSize = (short) size;
		} else
		{
			array = null;
		}
		for (int j = 0; j < size; ++j)
		{
			final int value = buf.func_150792_a();
			if (array == null && value == (this.palette[j] & 65535))
			{
				continue;
			}
			if (array == null)
			{
				array = this.palette;
			}
			array[j] = (short) value;
		}
		int dataLength;
		if ((dataLength = buf.func_150792_a()) > buf.readableBytes() >>> 3)
		{
			throw new DecoderException("truncated data");
		}
		// A one-entry, one-bit payload while still single-state is a uniform section: its 64 longs
		// (512 bytes) are skipped and the entry becomes the single id.
		if (this.dataArray == null && width == 1 && size == 1)
		{
			if (dataLength != 64)
			{
				throw new DecoderException("invalid data size");
			}
			buf.skipBytes(512);
			this.dataArray = null;
			this.palette = null;
			this.paletteSize = array[0];
		} else if (array == null && this.dataArray != null && width == this.bitsPerEntry)
		{
			long[] dataArray;
			if (dataLength != (dataArray = this.dataArray).length)
			{
				throw new DecoderException("invalid data size");
			}
			for (int j = 0; j < dataArray.length; ++j)
			{
				dataArray[j] = buf.readLong();
			}
			if (size == 0)
			{
				this.palette = null;
			} else
			{
				assert this.paletteSize == size;
			}
		} else
		{
			// Otherwise the data is unpacked from width bits into the aligned bitsPerEntry layout,
			// reordered by computeLightOrder when a new palette arrived.
			if (dataLength != width << 6)
			{
				throw new DecoderException("invalid data size");
			}
			int[] mainOrder = null;
			if (size > 0)
			{
				if (array != null)
				{
					mainOrder = MiteRenUtils.computeLightOrder(array, size);
					this.palette = array;
				}
				assert this.paletteSize == size;
			} else
			{
				assert array == null;
				this.palette = null;
			}
			this.dataArray = new long[(int) (this.bitsPerEntry = (short) AsmUtil.alignedSize(width)) << 6];
			MiteRenUtils.readPalette(buf, width, bitsPerEntry, size, mainOrder, this.dataArray);
		}
	}

	@Override
	public final void func_186009_b(PacketBuffer buf)
	{
		// A single state is written as a width-1, one-entry palette with 64 zero longs, the form
		// the reader collapses back into a single id.
		if (this.dataArray == null)
		{
			buf.writeByte(1);
			buf.func_150787_b(1);
			buf.func_150787_b(paletteSize);
			buf.func_150787_b(64);
			for (int i = 0; i < 64; ++i)
			{
				buf.writeLong(0L);
			}
		} else
		{
			buf.writeByte(bitsPerEntry);
			if (this.palette == null)
			{
				buf.func_150787_b(0);
			} else
			{
				buf.func_150787_b(paletteSize);
				for (int i = 0; i < paletteSize; ++i)
				{
					buf.func_150787_b(this.palette[i] & 65535);
				}
			}
			buf.func_186865_a(this.dataArray);
		}
	}

	@Override
	public final IBlockState func_186016_a(final int x, final int y, final int z)
	{
		// Packs y, z and x in 4 bits each; x=1, y=3, z=2 gives 3*256+2*16+1 = 801.
		return this.func_186015_a(y << 8 | z << 4 | x);
	}

	public short bitsPerEntry;
	public short paletteSize = (short) MiteRenUtils.getStateId(StateConstants.defaultState);
	public long[] dataArray;
	public short[] palette;

	@Override
	public final void func_186014_b(final int index, final IBlockState state)
	{
		int stateId = MiteRenUtils.getStateId(state);
		final long[] dataArray = this.dataArray;
		final short bitsPerEntry = this.bitsPerEntry;
		if (dataArray == null)
		{
			if (stateId != this.paletteSize)
			{
				MiteRenUtils.expandSingle(this, stateId, index);
				return;
			}
		} else
		{
			short[] palette;
			if ((palette = this.palette) != null)
			{
				final int position = MiteRenUtils.binarySearchShorts(palette, paletteSize, stateId);
				if (position < 0)
				{
					// A state missing from the palette is inserted at the search's insertion
					// point, -(position + 1).
					MiteRenUtils.insertPaletteEntry(this, stateId, -(position + 1), index);
					return;
				}
				stateId = position;
			}
			MiteRenUtils.setPacked(dataArray, bitsPerEntry, index, stateId);
		}
	}

	@Override
	public final IBlockState func_186015_a(final int index)
	{
		final long[] dataArray;
		final long value;
		if ((dataArray = this.dataArray) == null)
		{
			value = paletteSize;
		} else
		{
			final short bitsPerEntry;
			final int word;
			// unpack the entry of bitsPerEntry bits stored at this index
			int raw = (int) (dataArray[word = (index * (bitsPerEntry = this.bitsPerEntry)) >>> 6] >>> (index * bitsPerEntry & 63)) & (1 << bitsPerEntry) - 1;
			final short[] palette;
			if ((palette = this.palette) != null)
			{
				try
				{
					raw = (palette[raw] & 65535);
				} catch (ArrayIndexOutOfBoundsException ex)
				{
					return StateConstants.defaultState;
				}
			}
			value = raw;
		}
		return MiteRenUtils.stateById((int) value);
	}

	@Override
	public final void func_186013_a(final int x, final int y, final int z, final IBlockState state)
	{
		this.func_186014_b(y << 8 | z << 4 | x, state);
	}

	@Override
	public final NibbleArray func_186017_a(byte[] blockIds, NibbleArray data)
	{
		NibbleArray extension = null;
		long[] array;
		short bits;
		short[] palette;
		if ((array = this.dataArray) != null)
		{
			bits = this.bitsPerEntry;
			palette = this.palette;
		} else
		{
			bits = 0;
			palette = null;
		}
		for (int i = 0; i < 4096; ++i)
		{
			int stateId;
			if (array == null)
			{
				stateId = paletteSize;
			} else
			{
				stateId = (int) (array[i * bits >>> 6] >>> (i * bits & 63)) & (1 << bits) - 1;
				if (palette != null)
				{
					stateId = (palette[stateId] & 65535);
				}
			}
			blockIds[i] = (byte) (stateId >>> 4);
			data.func_177482_a(i, stateId & 15);
			// The extension array is created only when some id needs bits above 12, so null is
			// returned otherwise.
			if ((stateId & ~0xFFF) != 0x0)
			{
				if (extension == null)
				{
					extension = new NibbleArray();
				}
				extension.func_177482_a(i, stateId >>> 12);
			}
		}
		return extension;
	}

	@Override
	public final int func_186018_a()
	{
		if (this.dataArray == null)
		{
			// Matches the single-state write: a width byte, one-byte varints for the palette count
			// and 64, the id's varint, and 512 data bytes.
			return 3 + PacketBuffer.func_150790_a(paletteSize) + 512;
		}
		int size = 1 + PacketBuffer.func_150790_a(this.dataArray.length) + (this.dataArray.length << 3);
		if (this.palette != null)
		{
			size += PacketBuffer.func_150790_a(paletteSize);
			for (int i = 0; i < paletteSize; ++i)
			{
				size += PacketBuffer.func_150790_a(this.palette[i] & 65535);
			}
		} else
		{
			++size;
		}
		return size;
	}
}
