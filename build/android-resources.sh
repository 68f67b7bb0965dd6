#!/usr/bin/env bash
# Build step run by Maven at initialize: unzips the AARs' classes onto the class paths and makes
# R.java and the resource table (target/app-res.apk) with Debian's aapt.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
x=$target/aar-x
mkdir -p "$target/classes" "$target/test-classes" "$x"

# unpack <aar> <class output>: the AAR aside, its classes.jar and libs/*.jar into the output
unpack() {
  local dir=$x/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

if [ ! -f "$x/.done" ]; then
  for aar in "$target"/aars-main/*.aar; do unpack "$aar" "$target/classes"; done
  for aar in "$target"/aars-test/*.aar; do
    [ -f "$target/aars-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
  done
  touch "$x/.done"
fi

res=()
packages=()
for aar in "$target"/aars-main/*.aar; do
  dir=$x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows neither <id name=…/> in values nor the API 31 attribute android:lStar.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app-res.apk"

# The attribute dropped above still has its index field in androidx.core's styleable.
find "$target/generated-sources/r" -name R.java -exec sed -i \
  's#^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar=\([0-9]*\);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' {} +
