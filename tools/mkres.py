#!/usr/bin/env python3
"""Writes the game's resource files (src/main/resources) from plain-text input (src/main/res).

    python3 tools/mkres.py

Input: src/main/res/resources.txt, one line a file (hex ids as the code's /<hex>.<ext> names):
    image HEX WxH COLOUR        blank placeholder PNG (1-bit indexed, one stored IDAT block);
                                COLOUR is #rrggbb, or - for transparent
    midi HEX                    an empty Standard MIDI file (.mid)
    data HEX FILE               binary data assembled from FILE (see below)
    block N                     block file /N.glu; the lines up to 'end' are its entries:
      HEX data FILE | HEX ints ID... | HEX strings FILE
    end
    strings N FILE...           block file /N.glu holding every string of the FILEs (ID=text lines)
    include FILE                the lines of another input file
Data files: whitespace-separated values, each with its type: s8 N, u8 N, s16 N, u16 N, s32 N,
bool N, utf "text"; a bare type name sets the type for the values after it; N*COUNT repeats a value;
'#' starts a comment.
"""
import os, re, struct, sys, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
OUT = os.path.join(ROOT, 'src/main/resources')

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

def png(w, h, colour):
    rows = b''.join(b'\0' + b'\0' * ((w + 7) // 8) for _ in range(h))
    stored = b'\x01' + struct.pack('<HH', len(rows), len(rows) ^ 0xffff) + rows
    idat = b'\x78\x01' + stored + struct.pack('>I', zlib.adler32(rows) & 0xffffffff)
    rgb = bytes.fromhex(colour[1:]) if colour != '-' else b'\0\0\0'
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
    out += chunk(b'PLTE', rgb + b'\0\0\0')
    if colour == '-':
        out += chunk(b'tRNS', b'\0')
    return out + chunk(b'IDAT', idat) + chunk(b'IEND', b'')

MIDI = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\0\xff\x2f\0'

FORMATS = {'s8': '>b', 'u8': '>B', 's16': '>h', 'u16': '>H', 's32': '>i', 'bool': '>?'}

def assemble(path):
    text = open(os.path.join(RES, path), encoding='utf-8').read()
    out = b''
    kind = None
    for tok in re.findall(r'"(?:\\.|[^"\\])*"|#[^\n]*|\S+', text):
        if tok.startswith('#'):
            continue
        if tok in FORMATS or tok == 'utf':
            kind = tok
        elif kind == 'utf':
            s = tok[1:-1].encode('utf-8').decode('unicode_escape').encode('utf-8')
            out += struct.pack('>H', len(s)) + s
        else:
            value, _, count = tok.partition('*')
            out += struct.pack(FORMATS[kind], int(value, 0)) * int(count or 1)
    return out

def strings(paths):
    entries = {}
    for line in (l for path in paths for l in open(os.path.join(RES, path), encoding='utf-8')):
        line = line.rstrip('\n')
        if not line or line.startswith('#'):
            continue
        key, text = line.split('=', 1)
        text = text.encode('utf-8').decode('unicode_escape').encode('latin-1').decode('utf-8')
        entries[int(key) & 0x7fff] = text.encode('utf-8')
    return entries

def block(entries):
    """u16 flags (0x4000: 32-bit offsets); u16 count; count x {u16 id; s32 offset}; s32 end."""
    ids = sorted(entries)
    pos = 4 + 6 * len(ids) + 4
    head = struct.pack('>HH', 0x4000, len(ids))
    body = b''
    for i in ids:
        head += struct.pack('>Hi', i, pos + len(body))
        body += entries[i]
    return head + struct.pack('>i', pos + len(body)) + body

def main():
    def read(name):
        for l in open(os.path.join(RES, name), encoding='utf-8'):
            l = re.sub(r'(^|\s)#(\s.*|$)', '', l).split()   # '# ' starts a comment
            if l and l[0] == 'include':
                yield from read(l[1])
            elif l:
                yield l
    lines = list(read('resources.txt'))
    files = {}
    i = 0
    while i < len(lines):
        l = lines[i]
        if l[0] == 'image':
            w, h = map(int, l[2].split('x'))
            files[l[1] + '.glu'] = png(w, h, l[3])
        elif l[0] == 'midi':
            files[l[1] + '.mid'] = MIDI
        elif l[0] == 'data':
            files[l[1] + '.glu'] = assemble(l[2])
        elif l[0] == 'strings':
            files[l[1] + '.glu'] = block(strings(l[2:]))
        elif l[0] == 'block':
            entries = {}
            i += 1
            while lines[i][0] != 'end':
                e = lines[i]
                key = int(e[0], 16)
                if e[1] == 'data':
                    entries[key] = assemble(e[2])
                elif e[1] == 'ints':
                    entries[key] = struct.pack('>h', len(e) - 2) + b''.join(struct.pack('>i', int(x, 0)) for x in e[2:])
                i += 1
            files[l[1] + '.glu'] = block(entries)
        i += 1
    for name, data in files.items():
        with open(os.path.join(OUT, name.lower()), 'wb') as f:
            f.write(data)
    print('%d files written to %s' % (len(files), OUT))

main()
