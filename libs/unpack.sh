#!/usr/bin/env bash
# Unzips each AAR in target/aar: its classes into target/classes (this module's jar), its res/
# into target/aar-res/<name> for aapt; writes the res folders and the AAR packages for app/aapt.sh.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-res && mkdir -p aar-res classes
: > aar-res.txt
: > aar-packages.txt
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$(mktemp -d)
  unzip -qo "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d classes; done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "aar-res/$name"
    # aapt 1 wants ids declared as items
    find "aar-res/$name" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    echo "$PWD/aar-res/$name" >> aar-res.txt
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> aar-packages.txt
  fi
  rm -rf "$tmp"
done
rm -f classes/META-INF/MANIFEST.MF
