#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource defined under src/main/res to the id that the
committed app R (src/main/java/com/dorraria/cn/dorraria/R.java) gives it, so that the R that aapt generates
for the SDK (com.baidu.shuchengreadersdk.R) has the same ids. Run it after adding or removing a resource."""
import os
import re
import sys
import xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
r_java = os.path.join(top, 'src/main/java/com/dorraria/cn/dorraria/R.java')

ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'public static final int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
declared = set()  # ids already declared by an <item type="id"> or an enum/flag value
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'style': 'style',
               'drawable': 'drawable', 'attr': 'attr'}
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    base = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        f = os.path.join(path, name)
        if base == 'values':
            if name == 'public.xml':
                continue
            for el in ET.parse(f).getroot():
                t = el.tag
                if t == 'item':
                    t = el.get('type')
                attrs = el.findall('attr') if t == 'declare-styleable' else [el] if t == 'attr' else []
                for a in attrs:
                    if not a.get('name').startswith('android:'):
                        defined.add(('attr', a.get('name')))
                    # enum and flag values are ids too
                    for v in list(a.findall('enum')) + list(a.findall('flag')):
                        defined.add(('id', v.get('name')))
                        declared.add(v.get('name'))
                if t == 'declare-styleable':
                    continue
                if t in VALUE_TYPES or t == 'id':
                    defined.add((VALUE_TYPES.get(t, t), el.get('name')))
                if t == 'id':
                    declared.add(el.get('name'))
        else:
            defined.add((base, name.split('.')[0]))
        if base in ('layout', 'menu') or (base == 'values' and name != 'public.xml'):
            for m in re.finditer(r'@\+id/(\w+)', open(f, encoding='utf-8').read()):
                defined.add(('id', m.group(1)))

out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Written by tools/pin_resources.py from the committed app R: do not edit by hand. -->',
       '<resources>']
missing = []
for t, n in sorted(defined):
    rid = ids.get((t, n.replace('.', '_')))
    if rid is None:
        missing.append('%s/%s' % (t, n))
        continue
    if t == 'id' and n not in declared:
        out.append('    <item type="id" name="%s"/>' % n)
    out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, rid))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
if missing:
    sys.stderr.write('not in the committed R (left unpinned): %s\n' % ' '.join(missing))
print('%d resources pinned' % (len(defined) - len(missing)))
