#!/bin/sh
# Writes $1/values/public.xml so that aapt gives every resource that src/main/res defines the id
# that src/main/java/com/t139/mz/R.java gives it (R.java stays the app's R). Every R.java id is
# declared as an <item type="id">, since ids only made by "@+id/" don't take a public id.
out="$1/values"
res=src/main/res
mkdir -p "$out"
defined=$(mktemp)
# resources defined by file name: layout/x.xml, drawable-hdpi/y.png, anim/z.xml ...
for f in "$res"/*/*; do
  [ -f "$f" ] || continue
  dir=$(basename "$(dirname "$f")")
  case "$dir" in values*) continue ;; esac
  name=$(basename "$f"); name=${name%%.*}
  echo "${dir%%-*} $name $name"
done > "$defined"
# resources defined in values: <color name=..>, <style name="A.B">, <attr name=..> ...
cat "$res"/values*/*.xml 2>/dev/null | tr '\n' ' ' | sed 's/</\n</g' |
  sed -n 's/^<\(color\|string-array\|string\|dimen\|bool\|integer-array\|integer\|style\|array\|attr\|declare-styleable\)[^>]*[[:space:]]name="\([^"]*\)".*/\1 \2/p' |
  while read -r type name; do
    case "$type" in string-array|integer-array) type=array ;; esac
    echo "$type $(echo "$name" | tr '.' '_') $name"
  done >> "$defined"
awk -v defs="$defined" '
  BEGIN { while ((getline l < defs) > 0) { split(l, p, " "); xml[p[1] " " p[2]] = p[3] } }
  /public static final class/ { type = $5; next }
  /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
    if (type == "styleable") next
    name = $5; val = $7; sub(/;/, "", val)
    if (type == "id") { ids = ids sprintf("  <item type=\"id\" name=\"%s\"/>\n", name) }
    else if (!((type " " name) in xml)) next
    pub = pub sprintf("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, (type == "id" ? name : xml[type " " name]), val)
  }
  END { printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s%s</resources>\n", ids, pub }
' src/main/java/com/t139/mz/R.java > "$out/public.xml"
rm -f "$defined"
